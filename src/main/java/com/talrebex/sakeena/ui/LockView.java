/*
 * Covers the app with a PIN keypad and calls back once a four-digit code matches the stored one.
 * Key taps go to onKey, which edits the entered buffer, redraws the dot row, and runs check once
 * four digits are present. check compares the hash of the entered digits with the hash stored in
 * Prefs. On a match it calls the callback and then Prefs' fireUnlock; on a miss it clears the
 * buffer and flashes the dots in the danger colour for 700 ms.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Prefs;

/** Privacy lock screen — PIN keypad matching the app theme. */
public class LockView extends FrameLayout {

    public interface OnUnlock { void onUnlocked(); }

    private final TextView dots;
    /**
     * Holds Western digits only, at most four, because each key is converted by arabicToDigit
     * before it is appended.
     */
    private final StringBuilder entered = new StringBuilder();
    private final OnUnlock callback;

    public LockView(Activity act, OnUnlock cb) {
        super(act);
        this.callback = cb;

        addView(new Bg(act), new LayoutParams(-1, -1));

        // Centered root column
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(Theme.dpi(act, 28), Theme.dpi(act, 90), Theme.dpi(act, 28), 0);

        TextView title = new TextView(act);
        title.setText("سَكِينَة");
        title.setTextSize(34);
        title.setTypeface(Theme.serifBold);
        title.setTextColor(Theme.gold);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView sub = new TextView(act);
        sub.setText("أدخل الرقم السري");
        sub.setTextSize(13);
        sub.setTypeface(Theme.ui);
        sub.setTextColor(Theme.muted);
        sub.setGravity(Gravity.CENTER);
        sub.setPadding(0, Theme.dpi(act, 6), 0, Theme.dpi(act, 26));
        root.addView(sub);

        dots = new TextView(act);
        dots.setTextSize(26);
        dots.setTextColor(Theme.ink);
        dots.setGravity(Gravity.CENTER);
        dots.setLetterSpacing(0.5f);
        root.addView(dots);
        // Must come after the dots view is created; it fills the row with four empty circles.
        update();

        // Keypad grid — three rows of digits, last row: [مسح][0][⌫]
        String[][] rows = {
                {"١", "٢", "٣"},
                {"٤", "٥", "٦"},
                {"٧", "٨", "٩"},
                {"مسح", "٠", "⌫"},
        };
        for (String[] r : rows) {
            LinearLayout line = new LinearLayout(act);
            line.setGravity(Gravity.CENTER);
            line.setPadding(0, Theme.dpi(act, 10), 0, 0);
            for (String key : r) {
                Key btn = new Key(act, key);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Theme.dpi(act, 82), Theme.dpi(act, 68));
                lp.setMargins(Theme.dpi(act, 6), 0, Theme.dpi(act, 6), 0);
                btn.setLayoutParams(lp);
                // Each key's label is passed as is. onKey tells digits apart from the clear and
                // delete labels by string equality.
                btn.setOnClick(() -> onKey(key));
                line.addView(btn);
            }
            root.addView(line);
        }

        addView(root, new LayoutParams(-1, -1));
    }

    private void onKey(String k) {
        if ("⌫".equals(k)) {
            if (entered.length() > 0) entered.deleteCharAt(entered.length() - 1);
        } else if ("مسح".equals(k)) {
            entered.setLength(0);
        } else if (entered.length() < 4) {
            entered.append(arabicToDigit(k));
        }
        update();
        // Runs after update so the fourth dot is filled before the match or miss is handled.
        if (entered.length() == 4) check();
    }

    private String arabicToDigit(String k) {
        char c = k.charAt(0);
        // Arabic-Indic digits are contiguous, so subtracting the zero key gives the value. For
        // example, the key three places after zero gives 3, which becomes the character '3'. Any
        // other label is returned unchanged.
        if (c >= '٠' && c <= '٩') return String.valueOf((char) ('0' + (c - '٠')));
        return k;
    }

    private void update() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 4; i++) s.append(i < entered.length() ? "● " : "○ ");
        dots.setText(s.toString());
    }

    private void check() {
        // The stored value is compared with String.hashCode of the four Western digits; for
        // example, the entry 1234 is checked as "1234".hashCode().
        int h = String.valueOf(entered).hashCode();
        if (h == Prefs.get(getContext()).pinHash()) {
            // The callback is optional and runs before fireUnlock. With a null callback,
            // fireUnlock still runs.
            if (callback != null) callback.onUnlocked();
            Prefs.get(getContext()).fireUnlock();
        } else {
            entered.setLength(0);
            update();
            dots.setTextColor(Theme.danger);
            // The buffer is already empty, so the row shows four empty circles in the danger
            // colour until this restores the normal colour 700 ms later.
            postDelayed(() -> dots.setTextColor(Theme.ink), 700);
        }
    }
}
