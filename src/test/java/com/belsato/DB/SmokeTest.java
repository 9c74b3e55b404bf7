package com.belsato.DB;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void savesAndReads() {
        WidgetIdsDAO dao = new WidgetIdsDAO();
        dao.save(5);
        dao.save(7);
        dao.deleteItem(5);
        assertEquals(1, dao.getAll().size());
        assertEquals(7, dao.getAll().get(0).id);
    }
}
