/*
 * Maps one cached response to a row of the ResponsesInfo table: a name, the response text and an
 * optional URL.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "ResponsesInfo")
public class ResponsesTable extends Model {
    @Column(name = "Name")
    public String name;

    @Column(name = "Response")
    public String response;

    /**
     * Left null by the two-argument setter.
     */
    @Column(name = "Url")
    public String url;

    public ResponsesTable() {
        super();
    }

    public void setResponsesTable(String name, String response, String url) {
        this.name = name;
        this.response = response;
        this.url = url;
    }
    /**
     * Sets only name and response; url keeps whatever value it had before.
     */
    public void setResponsesTable(String name, String response) {
        this.name = name;
        this.response = response;
    }
}
