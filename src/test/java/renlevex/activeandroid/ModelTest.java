/*
 * Checks that a Model whose columns are a UUID, a File, a java.sql.Date and a String survives save
 * and Select unchanged. It also checks that saving an already stored object updates its row
 * instead of adding one.
 */
package renlevex.activeandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renlevex.activeandroid.annotation.Column;
import renlevex.activeandroid.annotation.Table;
import renlevex.activeandroid.query.Select;

import java.io.File;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    @Table(name = "Typed")
    public static class Typed extends Model {
        @Column(name = "uuid")
        UUID uuid;
        @Column(name = "file")
        File file;
        @Column(name = "day")
        java.sql.Date day;
        @Column(name = "label")
        String label;
    }

    private static Typed saved(String label) {
        Typed row = new Typed();
        row.uuid = UUID.randomUUID();
        row.file = new File("/sdcard/a b.txt");
        row.day = new java.sql.Date(1234567890123L);
        row.label = label;
        row.save();
        return row;
    }

    @Test
    public void serializedFieldsRoundTripThroughSaveAndSelect() {
        // A second row is stored first, so executeSingle must really filter by the uuid argument
        // rather than return the only row.
        saved("other");
        Typed row = saved("x");
        // The UUID passed as the query argument has to match the form in which the column was
        // stored.
        Typed loaded = new Select().from(Typed.class).where("uuid = ?", row.uuid).executeSingle();
        assertEquals(row.uuid, loaded.uuid);
        assertEquals(row.file, loaded.file);
        assertEquals(row.day, loaded.day);
        assertEquals("x", loaded.label);
    }

    @Test
    public void loadedRowSavedAgainUpdatesIt() {
        // saved already inserted the row, so this second save must update it; the count of 1 below
        // covers this save as well as the one after the edit.
        saved("a").save();
        Typed loaded = new Select().from(Typed.class).executeSingle();
        loaded.label = "b";
        // Setting file to null must clear the stored column, which the null read back confirms.
        loaded.file = null;
        loaded.save();
        List<Typed> rows = new Select().from(Typed.class).execute();
        assertEquals(1, rows.size());
        assertEquals("b", rows.get(0).label);
        assertEquals(null, rows.get(0).file);
        assertEquals(loaded.uuid, rows.get(0).uuid);
    }
}
