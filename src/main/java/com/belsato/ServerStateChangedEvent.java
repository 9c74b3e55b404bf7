/*
 * Has no fields or methods, so an instance carries no data and only its type distinguishes it.
 */
package com.belsato;

public class ServerStateChangedEvent {
}
