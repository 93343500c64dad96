package com.cytavel.userbundle.business.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo;
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStore;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list of accounts that logged in on the device, as the account switcher reads it. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private static LoginInfo login(String guid) {
        LoginInfo info = new LoginInfo();
        info.setGuid(guid);
        return info;
    }

    private static String guids(List<UserDetailInfo> list) {
        StringBuilder out = new StringBuilder();
        for (UserDetailInfo info : list) {
            out.append(info.getLoginInfo().getGuid()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void newestLoginComesFirstAndARepeatedAccountMovesUp() {
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.INSTANCE.addAccount(app, login("a"), new MineInfo());
        AccountStore.INSTANCE.addAccount(app, login("b"), new MineInfo());
        AccountStore.INSTANCE.addAccount(app, login("a"), new MineInfo());

        assertEquals("a b", guids(AccountStore.INSTANCE.getAccountList(app).getLoginInfoList()));

        assertTrue(AccountStore.INSTANCE.removeAccount(app, login("b")));
        assertEquals("a", guids(AccountStore.INSTANCE.getAccountList(app).getLoginInfoList()));
    }

    @Test
    public void currentAccountIsKeptApartFromTheList() {
        Application app = RuntimeEnvironment.getApplication();
        AccountStore.INSTANCE.saveCurrentAccount(app, login("c"), new MineInfo());

        assertEquals("c", AccountStore.INSTANCE.getCurrentAccount(app).getLoginInfo().getGuid());
        assertEquals(null, AccountStore.INSTANCE.getAccountList(app).getLoginInfoList());
    }
}
