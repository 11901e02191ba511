/*
 * Saves two notification entities into a freshly named database. It checks through raw SQL how
 * their fields map to columns. It also checks how generated ids are written back, and how the
 * selector and delete calls match rows by a column.
 */
package com.obrifen;

import android.database.Cursor;

import com.talrovio.android.framework.DbManager;
import com.talrovio.android.framework.db.sqlite.WhereBuilder;
import com.talrovio.android.framework.os;
import com.talrovio.push.local.local.NotifyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** DbManager rules, on the entity the local push stores. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerRuleTest {

    /**
     * Constructor order, as the column check below reads it: identifier, title, content, is_sound,
     * user_info, fire_date, is_repeat.
     */
    private final NotifyEntity first = new NotifyEntity(11, "t1", "c1", 1, "{\"k\":1}", 1700000000000L, 0);
    private final NotifyEntity second = new NotifyEntity(22, "t2", "c2", 0, "u2", 1800000000000L, 1);

    private DbManager saveBoth(String dbName) throws Exception {
        // Each test uses its own database name, so the other test's rows never mix in.
        DbManager db = os.getDb(new DbManager.DaoConfig().setDbName(dbName));
        // saveBindingId writes the generated row id back into the entity, which the asserts below
        // read.
        db.saveBindingId(first);
        db.saveBindingId(second);
        return db;
    }

    @Test
    public void everyFieldIsStoredUnderItsColumnNameAndTheIdBoundBack() throws Exception {
        DbManager db = saveBoth("columns_test");
        // Ids follow save order with no gap, so second's id is first's plus one.
        assertEquals(second.getId() - 1, first.getId());
        Cursor c = db.getDatabase().rawQuery("SELECT * FROM push_info WHERE id = ?", new String[]{String.valueOf(first.getId())});
        c.moveToFirst();
        // Eight columns: the seven constructor fields plus id.
        assertEquals(8, c.getColumnCount());
        assertEquals("t1 c1 1 {\"k\":1} 1700000000000 0 11", c.getString(c.getColumnIndexOrThrow("title")) + " "
                + c.getString(c.getColumnIndexOrThrow("content")) + " " + c.getInt(c.getColumnIndexOrThrow("is_sound")) + " "
                + c.getString(c.getColumnIndexOrThrow("user_info")) + " " + c.getLong(c.getColumnIndexOrThrow("fire_date")) + " "
                + c.getInt(c.getColumnIndexOrThrow("is_repeat")) + " " + c.getInt(c.getColumnIndexOrThrow("identifier")));
        c.close();
    }

    @Test
    public void whereFindsAndDeletesByColumn() throws Exception {
        DbManager db = saveBoth("where_test");
        // Matches the identifier column (22), not the row id.
        NotifyEntity found = db.selector(NotifyEntity.class).where("identifier", "=", 22).findFirst();
        assertEquals(second.getId() + " t2 c2 u2 1800000000000 1", found.getId() + " " + found.getTitle() + " "
                + found.getContent() + " " + found.getUserInfo() + " " + found.getFireDate() + " " + found.getIsRepeat());
        db.delete(NotifyEntity.class, WhereBuilder.b("identifier", "=", 22));
        assertNull(db.selector(NotifyEntity.class).where("identifier", "=", 22).findFirst());
        // Only the row with identifier 11 is left.
        assertEquals(1, db.findAll(NotifyEntity.class).size());
        // A delete without a WhereBuilder empties the table.
        db.delete(NotifyEntity.class);
        assertEquals(0, db.findAll(NotifyEntity.class).size());
    }
}
