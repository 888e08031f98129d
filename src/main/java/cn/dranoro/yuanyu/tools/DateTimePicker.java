/*
 * Builds two NumberPickers side by side, hours 0 to 23 and minutes 0 to 59, both starting at the
 * current time. A wheel turned by the user, or a setter called with notify true, goes through
 * changed(), which reports today's date from a fresh Calendar together with the two wheel values,
 * so the user can never pick the date.
 */
package cn.dranoro.yuanyu.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Hour and minute wheels; each change is reported with today's date.
 */
public class DateTimePicker extends LinearLayout {

    public interface OnDateTimeChangedListener {
        /**
         * month comes from Calendar.MONTH and counts from 0, so January is reported as 0.
         */
        void onDateTimeChanged(DateTimePicker view, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }

    private final NumberPicker hour;
    private final NumberPicker minute;
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        hour = wheel(23, now.get(Calendar.HOUR_OF_DAY));
        // Order matters: wheel adds each picker as a child, so hours sit to the left of minutes.
        minute = wheel(59, now.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        // NumberPicker calls this listener only for changes the user makes; setValue from code
        // doesn't fire it, which is why the setters take notify.
        picker.setOnValueChangedListener((p, oldValue, newValue) -> changed());
        addView(picker);
        return picker;
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * notify: whether the listener hears of it, as of a change by the user.
     */
    public void setCurrentHour(int value, boolean notify) {
        hour.setValue(value);
        if (notify) {
            changed();
        }
    }

    public void setCurrentMinute(int value, boolean notify) {
        minute.setValue(value);
        if (notify) {
            changed();
        }
    }

    private void changed() {
        // Changes made before a listener is set are not reported later.
        if (listener != null) {
            Calendar today = Calendar.getInstance();
            // The date is read at the moment of the change, so a report made just after midnight
            // carries the next day.
            listener.onDateTimeChanged(this, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                    today.get(Calendar.DAY_OF_MONTH), hour.getValue(), minute.getValue());
        }
    }
}
