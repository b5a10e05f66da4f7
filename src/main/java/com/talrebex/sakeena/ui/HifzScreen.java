/*
 * Builds a memorisation screen that rebuilds its whole view by calling onShow again after every
 * change. A surah number and ayah range from Prefs are clamped to the surah's length and joined
 * into a key such as "2:1-5". That key names both the saved recording file and the review-step
 * flags. Recording and playback keep a MediaRecorder and a MediaPlayer in fields across rebuilds,
 * and onHide releases both.
 */
package com.talrebex.sakeena.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.core.QuranLibrary;

import java.io.File;

/**
 * Hifz studio: pick a range, show the text, tap to hide it for blind
 * recitation, and record yourself with the microphone to listen back.
 * Review steps per range and today's sessions are tracked in prefs.
 * There is no automatic tajweed verification; recordings are saved in the
 * app's files folder for self comparison.
 */
class HifzScreen extends Screen {

    private Prefs prefs;
    /**
     * Kept only on this instance, not in Prefs, so it survives onShow rebuilds but resets with a
     * new screen object.
     */
    private boolean hidden = false;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File lastFile;
    /**
     * True only between a successful start and the next stop; toggleRecord branches on it, and
     * onShow uses it for the button label and style.
     */
    private boolean recording = false;

    HifzScreen(Activity a) { super(a); }

    @Override public String navTitle() { return "الحفظ"; }

    @Override public void onShow() {
        // Every click handler below ends in onShow, so each change redraws from the current prefs
        // and fields.
        clear();
        prefs = Prefs.get(act);
        QuranLibrary.Surah s = QuranLibrary.surah(act, prefs.hifzSurah());
        if (s == null) {
            add(tv("تعذّر تحميل النص.", 14, Theme.ui, Theme.muted));
            return;
        }
        // Stored values may be out of range, so both ends are clamped. For a 7-ayah surah with
        // stored from 9 and to 3: from becomes min(9,7)=7, and to becomes max(7, min(3,7))=7,
        // giving 7–7.
        int from = Math.max(1, Math.min(prefs.hifzFrom(), s.ayahs.length));
        int to = Math.max(from, Math.min(prefs.hifzTo(), s.ayahs.length));
        // Built from the clamped values, so the recording and review flags always follow the range
        // shown, not the raw stored one.
        final String key = s.n + ":" + from + "-" + to;

        add(tv("استوديو الحفظ", 22, Theme.serifBold, Theme.ink));
        add(tv("تسميع وتكرار ومراجعة، مع تسجيل صوتك — بلا ادعاء تصحيح آلي", 11.5f, Theme.ui, Theme.muted));
        gap(12);

        section("النطاق");
        Card range = card(16);
        range.addView(tv(s.name + " · الآيات " + from + " إلى " + to, 14, Theme.uiSemi, Theme.ink));
        LinearLayout rr = row();
        rr.setGravity(Gravity.CENTER_VERTICAL);
        rr.setPadding(0, Theme.dpi(act, 10), 0, 0);
        Btn prev = new Btn(act); prev.setText("السورة السابقة"); prev.setStyle(Btn.OUTLINE);
        prev.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 40), 1));
        // Changing surah stays within 1..114 and resets the range to 1–7; the clamp above trims
        // that for shorter surahs, e.g. a 3-ayah surah shows 1–3.
        prev.setOnClick(v -> { prefs.setHifzSurah(Math.max(1, s.n - 1)); prefs.setHifzRange(1, 7); onShow(); });
        Btn next = new Btn(act); next.setText("السورة التالية"); next.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams nl = new LinearLayout.LayoutParams(0, Theme.dpi(act, 40), 1);
        nl.leftMargin = Theme.dpi(act, 8); next.setLayoutParams(nl);
        next.setOnClick(v -> { prefs.setHifzSurah(Math.min(114, s.n + 1)); prefs.setHifzRange(1, 7); onShow(); });
        rr.addView(prev); rr.addView(next);
        range.addView(rr);
        // From/to steppers.
        LinearLayout fr = row();
        fr.setGravity(Gravity.CENTER_VERTICAL);
        fr.setPadding(0, Theme.dpi(act, 10), 0, 0);
        // Raising from past to pushes to along. With from 5 and to 5, plus calls setHifzRange(6,
        // 6). There is no upper cap here; the clamp in onShow applies it on the redraw.
        fr.addView(stepper("من", from, v -> { prefs.setHifzRange(v, Math.max(v, to)); onShow(); }));
        // Lowering to below from pulls from down. With from 4 and to 4, minus calls
        // setHifzRange(3, 3).
        fr.addView(stepper("إلى", to, v -> { prefs.setHifzRange(Math.min(from, v), v); onShow(); }));
        range.addView(fr);
        addCard(range);

        section("النص");
        Card text = card(18);
        if (hidden) {
            text.addView(tv("النص مخفي للمراجعة. اقرأ من حفظك ثم اضغط لإظهاره.", 12, Theme.ui, Theme.muted));
            Btn show = new Btn(act); show.setText("إظهار النص"); show.setStyle(Btn.OUTLINE);
            show.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44)));
            show.setOnClick(v -> { hidden = false; onShow(); });
            text.addView(show);
        } else {
            StringBuilder sb = new StringBuilder();
            for (int a = from; a <= to; a++) {
                // The ayahs array is zero-based while ayah numbers start at 1, hence a - 1. Each
                // ayah is followed by its number in Arabic digits.
                sb.append(s.ayahs[a - 1]).append(" ")
                  .append(QuranLibrary.arabicNum(a)).append(" ");
            }
            TextView body = tv(sb.toString(), 20, Theme.serif, Theme.ink);
            body.setTextDirection(View.TEXT_DIRECTION_RTL);
            body.setLineSpacing(Theme.dp(act, 10), 1f);
            text.addView(body);
            Btn hide = new Btn(act); hide.setText("إخفاء النص للتسميع"); hide.setStyle(Btn.OUTLINE);
            LinearLayout.LayoutParams hl = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
            hl.topMargin = Theme.dpi(act, 10); hide.setLayoutParams(hl);
            hide.setOnClick(v -> { hidden = true; onShow(); });
            text.addView(hide);
        }
        addCard(text);

        section("تسميعك");
        Card recitation = card(16);
        recitation.addView(tv(recording ? "جارٍ التسجيل…" : "سجّل تسميعك ثم اسمعه وقارنه بنفسك.", 12.5f, Theme.ui, Theme.muted));
        LinearLayout rec = row();
        rec.setPadding(0, Theme.dpi(act, 10), 0, 0);
        Btn recBtn = new Btn(act);
        recBtn.setText(recording ? "إيقاف التسجيل" : "تسجيل");
        recBtn.setStyle(recording ? Btn.DANGER : Btn.PRIMARY);
        recBtn.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1));
        // The key is captured at render time, so stop and start act on the range currently
        // displayed.
        recBtn.setOnClick(v -> { toggleRecord(key); });
        Btn listen = new Btn(act);
        listen.setText("اسمع");
        listen.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1);
        ll.leftMargin = Theme.dpi(act, 8); listen.setLayoutParams(ll);
        listen.setOnClick(v -> play(key));
        rec.addView(recBtn); rec.addView(listen);
        recitation.addView(rec);
        // fileFor also creates the hifz folder, so merely rendering the screen can create it.
        File f = fileFor(key);
        recitation.addView(tv(f.exists() ? "يوجد تسجيل محفوظ لهذا النطاق." : "لا تسجيل بعد لهذا النطاق.",
                11, Theme.ui, Theme.faint));
        addCard(recitation);

        section("مسار المراجعة");
        Card review = card(16);
        // Each pair is the flag id passed to hasHifz and setHifzDone, then its label. Steps toggle
        // independently; no order between them is enforced.
        String[][] paths = {
                {"new", "١ — حفظ جديد"}, {"repeat", "٢ — تكرار أولي"}, {"self", "٣ — تسميع ذاتي"},
                {"review", "٤ — مراجعة"}, {"day1", "٥ — مراجعة بعد يوم"},
                {"week1", "٦ — مراجعة بعد أسبوع"}, {"long", "٧ — مراجعة طويلة"}
        };
        for (final String[] p : paths) {
            boolean on = prefs.hasHifz(key, p[0]);
            Chip ch = new Chip(act);
            ch.setText(on ? p[1] + " ✓" : p[1]);
            ch.setSelected2(on);
            LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 36));
            pl.topMargin = Theme.dpi(act, 6); ch.setLayoutParams(pl);
            // Reads the flag again at click time rather than using the captured on value, then
            // stores its inverse.
            ch.setOnClickListener(v -> { prefs.setHifzDone(key, p[0], !prefs.hasHifz(key, p[0])); onShow(); });
            review.addView(ch);
        }
        addCard(review);

        section("اليوم");
        Card today = card(16);
        today.addView(tv("جلسات اليوم: " + prefs.hifzSessions(), 13.5f, Theme.uiSemi, Theme.ink));
        Btn done = new Btn(act);
        done.setText("أتممت جلسة اليوم");
        LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 44));
        dl.topMargin = Theme.dpi(act, 10); done.setLayoutParams(dl);
        // Increments the stored count, then redraws so the new count shows.
        done.setOnClick(v -> { prefs.bumpHifzSession(); onShow(); });
        today.addView(done);
        addCard(today);

        gap(8);
        add(tv("لا يوجد هنا تصحيح آلي للتلاوة ولا درجة تجويد: لا نملك محرّك "
                + "تعرّف قرآني مجانيًا مُختبَرًا، ولن نخترع واحدًا. التسجيل والمقارنة "
                + "والمراجعة هي الطريق الصادق.", 11, Theme.ui, Theme.faint));
    }

    /**
     * Receives the new value chosen by a stepper; the callers persist it and redraw.
     */
    interface IntSink { void set(int v); }
    /**
     * Builds a labelled minus/value/plus column. Both buttons capture the value at build time and
     * pass value - 1 or value + 1 to the sink. Minus never goes below 1, and plus has no upper
     * bound.
     */
    private LinearLayout stepper(String label, int value, IntSink sink) {
        LinearLayout col = new LinearLayout(act);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setGravity(Gravity.CENTER);
        col.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        col.addView(tv(label, 11, Theme.ui, Theme.muted));
        LinearLayout r = row();
        r.setGravity(Gravity.CENTER);
        Btn minus = new Btn(act);
        minus.setText("−"); minus.setStyle(Btn.OUTLINE);
        minus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 40), Theme.dpi(act, 34)));
        minus.setOnClick(v -> sink.set(Math.max(1, value - 1)));
        TextView val = tv(String.valueOf(value), 15, Theme.serifBold, Theme.gold);
        val.setGravity(Gravity.CENTER);
        val.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 40), LinearLayout.LayoutParams.WRAP_CONTENT));
        Btn plus = new Btn(act);
        plus.setText("+"); plus.setStyle(Btn.OUTLINE);
        plus.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act, 40), Theme.dpi(act, 34)));
        plus.setOnClick(v -> sink.set(value + 1));
        r.addView(minus); r.addView(val); r.addView(plus);
        col.addView(r);
        return col;
    }

    /**
     * The colon is replaced with an underscore, so key "2:1-5" maps to hifz/hifz_2_1-5.m4a. A new
     * recording of the same range reuses that path.
     */
    private File fileFor(String key) {
        File d = new File(act.getFilesDir(), "hifz");
        if (!d.exists()) d.mkdirs();
        return new File(d, "hifz_" + key.replace(":", "_") + ".m4a");
    }

    private void toggleRecord(String key) {
        // A failure in stop is swallowed so that release still runs and the flag is still cleared;
        // the unusable file it leaves is deleted.
        if (recording) {
            try { if (recorder != null) recorder.stop(); } catch (Exception e) { if (lastFile != null) lastFile.delete(); }
            if (recorder != null) {
                try { recorder.release(); } catch (Exception ignored) {}
                recorder = null;
            }
            recording = false;
            onShow();
            return;
        }
        // Without the microphone permission, this tap only issues the request with code 31 and
        // returns; recording begins on a later tap.
        if (act.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            act.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 31);
            return;
        }
        try {
            lastFile = fileFor(key);
            // The setters run in the order MediaRecorder requires: source, format, encoder, output
            // file, then prepare and start. Out of order, they throw IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(lastFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            onShow();
        } catch (Exception e) {
            recording = false;
            if (recorder != null) {
                try { recorder.release(); } catch (Exception ignored) {}
                recorder = null;
            }
        }
    }

    private void play(String key) {
        File f = fileFor(key);
        // Quietly does nothing when this range has no recording.
        if (!f.exists()) return;
        try {
            // Releasing the previous player first means a repeated tap restarts playback instead
            // of overlapping it.
            if (player != null) { player.release(); player = null; }
            player = new MediaPlayer();
            player.setDataSource(act, Uri.fromFile(f));
            player.prepare();
            player.start();
        } catch (Exception ignored) {}
    }

    /**
     * Mirrors the stop branch of toggleRecord without redrawing, so the microphone and player are
     * freed whenever the screen is left.
     */
    @Override public void onHide() {
        try { if (recorder != null) recorder.stop(); } catch (Exception ignored) {}
        if (recorder != null) { try { recorder.release(); } catch (Exception ignored) {} recorder = null; }
        recording = false;
        if (player != null) { try { player.release(); } catch (Exception ignored) {} player = null; }
    }
}
