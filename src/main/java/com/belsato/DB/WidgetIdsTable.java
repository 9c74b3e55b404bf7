/*
 * Maps one stored widget id to the widgetId column.
 */
package com.belsato.DB;

import renlevex.activeandroid.Model;
import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;

@Table(name = "WidgetIdsTable")
public class WidgetIdsTable extends Model {

    /**
     * Separate from the row id that Model keeps; deleteItem filters on this column.
     */
    @Column(name = "widgetId")
    public int id;

    public void setWidgetIdsTable(int id) {
        this.id = id;
    }


}
