/*
 * Checks the gateway table through the service from GatewayServiceFactory, with the MAC as the key
 * for finding, updating and removing rows. One test walks through add, update and remove. The
 * other writes a version 1 database with only name and MAC columns, then checks that the service
 * keeps the old row and stores the password of a new one.
 */
package cn.dranoro.yuanyu.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;

@RunWith(RobolectricTestRunner.class)
public class GatewayServiceTest {

    /**
     * Builds a gateway with pid P1; only name, MAC and password vary between calls.
     */
    private static GatewayBean gateway(String name, String mac, String password) {
        GatewayBean bean = new GatewayBean();
        bean.setGname(name);
        bean.setGmac(mac);
        bean.setPid("P1");
        bean.setDcbpassword(password);
        return bean;
    }

    @Test
    public void addFindUpdateAndRemoveByMac() {
        IGatewayService service = GatewayServiceFactory.getGatewayServiceIntance(RuntimeEnvironment.getApplication());
        service.add(gateway("hall", "AA:01", "0000"));
        service.add(gateway("room", "AA:02", "0000"));
        assertEquals(2, service.findAll().size());

        // adding a known MAC updates that row instead of adding another
        service.add(gateway("hall2", "AA:01", "0000"));
        // add with an existing MAC overwrites that row: there are still two rows, and AA:01 now
        // reads hall2.
        assertEquals(2, service.findAll().size());
        assertEquals("hall2", service.findByGmac("AA:01").getGname());

        // updateByGmac finds the row by MAC and replaces its name and password.
        service.updateByGmac(gateway("hall3", "AA:01", "4321"));
        GatewayBean found = service.findByGmac("AA:01");
        assertEquals("hall3", found.getGname());
        assertEquals("4321", found.getDcbpassword());

        // Removing AA:01 leaves only AA:02.
        service.remove("AA:01");
        assertNull(service.findByGmac("AA:01"));
        assertEquals(1, service.findAll().size());
    }

    @Test
    public void aVersionOneDatabaseKeepsItsGatewaysAndTakesNewOnes() {
        Context app = RuntimeEnvironment.getApplication();
        // The old database is written at the path the service opens, so the service reads this
        // file rather than starting an empty one.
        File file = app.getDatabasePath("yeungyu.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE gateway (gname varchar(50), gmac varchar(20))");
        old.execSQL("INSERT INTO gateway VALUES ('hall', 'AA:01')");
        // Opening this version 1 file through the service has to keep the hall row and accept rows
        // with a password.
        old.setVersion(1);
        old.close();

        IGatewayService service = GatewayServiceFactory.getGatewayServiceIntance(app);
        assertEquals("hall", service.findByGmac("AA:01").getGname());
        service.add(gateway("room", "AA:02", "0000"));
        assertEquals("0000", service.findByGmac("AA:02").getDcbpassword());
    }
}
