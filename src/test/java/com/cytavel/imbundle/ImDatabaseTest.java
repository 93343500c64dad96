package com.cytavel.imbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.dbbundle.tables.LoginAccount;
import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.imbundle.db.table.ImMessageProperties;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImDatabaseTest {

    /** The start (DatabaseTask) opens imdb through ImManager beside mainNew; messages get their ids. */
    @Test
    public void startOpensImdbBesideMainNew() {
        assertEquals("`im_message`", FlowManager.getTableName(ImMessage.class));
        assertEquals("`login_account`", FlowManager.getTableName(LoginAccount.class));

        ImMessage message = new ImMessage();
        message.setMyUserGuid("me");
        message.setMsgId("m-1");
        message.setData("{\"content\":\"hi\"}");
        message.setTs(1700000000000L);
        assertTrue(message.save());
        assertTrue(message.getId() > 0);
        List<ImMessage> rows = new Select().from(ImMessage.class)
                .where(ImMessageProperties.msgIdProperty.eq("m-1")).queryList();
        assertEquals(1, rows.size());
        assertEquals("{\"content\":\"hi\"}", rows.get(0).getData());
        assertEquals(8, FlowManager.getWritableDatabaseForTable(ImMessage.class).getDatabase().getVersion());
    }
}
