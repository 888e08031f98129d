package cn.dranoro.yuanyu.module.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.Utils.ByteUtils;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.SwitchGatewayFragment;
import cn.dranoro.yuanyu.module.local.listener.FragmentInteraction;
import cn.dranoro.yuanyu.remote.Constants;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.tools.ByteTools;
import standin.gateway.GatewayStandIn;

/**
 * The gateway stand-in on loopback, the gateway stored as the app stores it, and
 * SwitchGatewayFragment hosted as ControlMainActivity hosts it, connected and holding the switch
 * list. The screens the fragment starts are built from the intents it sends.
 */
public class GatewayRig {

    /**
     * The gateway server is given this MAC with the colons removed.
     */
    public static final String MAC = "A0:B1:C2:D3:E4:F5";
    public static final String PID = "5A6B7C8D";

    public static class Host extends AppCompatActivity implements FragmentInteraction {
        public final SwitchGatewayFragment fragment = new SwitchGatewayFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = new Bundle();
            args.putString("deviceMac", MAC);
            args.putString("deviceName", "客厅网关");
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, so its views exist as soon as setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }

        @Override
        public void setRefreshing(Boolean isRefreshing) {
        }

        @Override
        public void setMainActivityTitleText(String title, int type) {
            setTitle(title);
        }
    }

    /**
     * Starts listening when the rig is built. Its password 0000 matches the one store() saves.
     */
    public final GatewayStandIn gateway = new GatewayStandIn(MAC.replace(":", ""), PID, "0000").start();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    public Host host;

    /** The 7-byte name field the app sends for a name. */
    public static String name(String text) {
        return ByteUtils.Companion.hexStringAddZero(ByteTools.nameToHex(text), 7);
    }

    public static List<GatewayStandIn.Switch> switches(String... names) {
        List<GatewayStandIn.Switch> list = new ArrayList<>();
        // Every switch starts off.
        for (String n : names) list.add(new GatewayStandIn.Switch(name(n), false));
        return list;
    }

    /** A gateway with two devices: A1B2C3 (灯1, 灯2) and D4E5F6 (灯3). */
    public GatewayRig() {
        gateway.getDevices().put("A1B2C3", switches("灯1", "灯2"));
        gateway.getDevices().put("D4E5F6", switches("灯3"));
    }

    /** Points the settings at the stand-in and stores the gateway as the app stores it. */
    public void store() {
        // Index 0 holds the host and index 1 the port as text. Both must be set before any screen
        // connects.
        Constants.socketInfo[0] = "127.0.0.1";
        Constants.socketInfo[1] = String.valueOf(gateway.getPort());
        // commit() writes synchronously, so the next screen reads the MAC straight away.
        RuntimeEnvironment.getApplication().getSharedPreferences("MAC_INFO", 0).edit()
                .putString("MAC_INFO_VALUE", MAC).commit();
        GatewayBean bean = new GatewayBean();
        bean.setGname("客厅网关");
        bean.setGmac(MAC);
        bean.setPid(PID);
        bean.setDcbpassword("0000");
        GatewayServiceFactory.getGatewayServiceIntance(RuntimeEnvironment.getApplication()).add(bean);
    }

    public Host open() {
        store();
        host = keep(Robolectric.buildActivity(Host.class).setup());
        RecyclerView list = host.findViewById(R.id.lvGatewaySwitchList);
        // The sum over all devices: 2 + 1 = 3 with the constructor's devices.
        int count = gateway.getDevices().values().stream().mapToInt(List::size).sum();
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return host;
    }

    /**
     * Every screen passed here is destroyed by close().
     */
    public <T extends Activity> T keep(ActivityController<T> controller) {
        screens.add(controller);
        return controller.get();
    }

    /**
     * Only screens registered through keep() are found. Any other screen throws.
     */
    public ActivityController<?> controller(Activity screen) {
        for (ActivityController<?> c : screens) if (c.get() == screen) return c;
        throw new IllegalArgumentException();
    }

    /** Builds the screen that from has just started, with a copy of the intent it sent, as Android passes it. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), sent.getComponent().getClassName());
        // The parcel round trip gives the new screen a copy of the extras, not the sender's
        // objects. Anything that cannot be parcelled fails here.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The read has to start at position 0, after the write has moved the position to the end.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Lets app classes stored in the extras be unmarshalled.
        intent.setExtrasClassLoader(type.getClassLoader());
        parcel.recycle();
        return keep(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 5 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The 5 s limit is measured in wall-clock time, since idleFor only moves the looper's
        // clock.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass moves the looper clock by 10 ms and sleeps 5 ms, so socket threads can run
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitFor(() -> {
            // Measuring and laying out again on every poll binds rows that arrived since the last
            // pass. At 1080×2000, a position below the 2000 px height never gets a holder, and the
            // wait times out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    public void close() {
        // Screens are destroyed in reverse order, the last one started first, and screens already
        // destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        gateway.close();
    }
}
