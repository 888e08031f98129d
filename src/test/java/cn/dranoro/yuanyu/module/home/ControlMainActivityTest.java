package cn.dranoro.yuanyu.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.local.SimLink;
import cn.dranoro.yuanyu.service.BluetoothService;
import cn.dranoro.yuanyu.tools.UserData;
import sim.SimPeripheral;
import sim.SimSwitch;

@RunWith(RobolectricTestRunner.class)
public class ControlMainActivityTest {

    @After
    public void tearDown() {
        SimLink.reset();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String title(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.tvTitle);
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvLocalSwitchList);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensWithTheLocalDrawerAndShowsTheScan() {
        ControlMainActivity screen = SimLink.open();
        View decor = screen.getWindow().getDecorView();
        assertEquals("双联设置 密码设置 组网 取消组网 全部开启 全部关闭", text(decor, R.id.tvOne) + " " + text(decor, R.id.tvTwo) + " "
                + text(decor, R.id.tvThree) + " " + text(decor, R.id.tvFour) + " " + text(decor, R.id.tvFive) + " " + text(decor, R.id.tvSix));
        for (int id : new int[]{R.id.llSeven, R.id.llEight, R.id.llNine, R.id.llTen, R.id.llVoice, R.id.tvName}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
        assertTrue(BluetoothService.Companion.getInstance() != null);
        List<String> titles = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.tvTitle)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                titles.add(s.toString().replace("本地控制", ""));
            }
        });
        // the service scans for 3 s, again 100 ms after a scan that found nothing
        SimLink.until(() -> titles.size() == 2);
        assertEquals("[(未发现开关), (正在扫描…)]", titles.toString());
        SimPeripheral.register(new SimSwitch("02:83:E1:00:01:01", 1, -50));
        SimLink.until(() -> titles.contains("(已连接)"));
        assertEquals("(连接中)", titles.get(titles.size() - 2));

        screen.findViewById(R.id.ivLeft).performClick();
        SimLink.idle(1000);
        DrawerLayout drawer = screen.findViewById(R.id.DlMenu);
        drawer.computeScroll(); // a drawing pass moves the slide
        assertTrue(drawer.isDrawerVisible(Gravity.START));
        screen.findViewById(R.id.ivRight).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectsToTheStrongestSwitchAndListsItsChannels() {
        SimSwitch weak = new SimSwitch("02:83:E1:00:01:01", 1, -80);
        SimSwitch strong = new SimSwitch("02:83:E1:00:01:02", 2, -40);
        strong.channels[0].on = true;
        strong.channels[1].name = SimSwitch.encodeName("灯2");
        strong.channels[1].closeHour = 22;
        strong.channels[1].closeMinute = 0;
        strong.clock[1] = 99;
        ControlMainActivity screen = SimLink.open(weak, strong);

        assertEquals(strong.mac, UserData.getCurrentConnectionDevicesAddress());
        assertTrue(strong.clock[1] < 24);
        assertEquals("本地控制(已连接)", title(screen));
        RecyclerView list = list(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("开关1", text(row(list, 0), R.id.etPassword));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cbSwitch)).isChecked());
        assertEquals("灯2", text(row(list, 1), R.id.etPassword));
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cbSwitch)).isChecked());
        assertEquals("  22:00关", text(row(list, 1), R.id.tvSwitchTimer));
    }
}
