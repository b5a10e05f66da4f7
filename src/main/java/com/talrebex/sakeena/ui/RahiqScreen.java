/*
 * Builds the dhikr-companion screen and keeps it in step with Prefs: onShow clears and rebuilds
 * every view from stored settings, and each control writes its choice back to Prefs, reschedules
 * or cancels through Scheduler when timing changes, then calls nav().rebuild() so the screen
 * re-reads the new state. Playback turns a phrase into a URI, either a local recording or a
 * bundled raw resource, and passes it to AudioPriorityManager. Recording state lives in fields
 * rather than views, so it survives rebuilds and lets one button both start and stop a take.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.DhikrPhrases;
import com.talrebex.sakeena.core.PrayerCalc;
import com.talrebex.sakeena.core.Prefs;
import com.talrebex.sakeena.sched.Scheduler;

/** «رفيق الذكر» — soft audible dhikr companion. */
class RahiqScreen extends Screen {

  /**
   * Reloaded at the start of every onShow; all click handlers and helpers read it, so they depend
   * on onShow having run first.
   */
  private Prefs prefs;
  /**
   * Non-null only between a successful start in toggleRecording and releaseRecorder; together with
   * recording it carries the session across nav().rebuild() calls.
   */
  private MediaRecorder recorder;
  private java.io.File recordingTarget;
  /** The phrase being recorded, which keeps the take even if another phrase is picked meanwhile. */
  private DhikrPhrases.Phrase recordingPhrase;
  private boolean recording = false;

  RahiqScreen(Activity a) { super(a); }

  @Override public String navTitle() { return "رفيق"; }

  /**
   * clear() runs first because the whole screen is rebuilt on every show and every rebuild;
   * without it the views would be appended twice.
   */
  @Override public void onShow() {
    clear();
    prefs = Prefs.get(act);
    // The lambdas below capture this phrase. Picking another phrase works only because the rebuild
    // calls onShow again and looks it up afresh.
    DhikrPhrases.Phrase active = DhikrPhrases.byId(prefs.rahiqPhrase());

    // header
    LinearLayout head = row();
    LinearLayout hl = new LinearLayout(act);
    hl.setOrientation(LinearLayout.VERTICAL);
    hl.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    hl.addView(tv("رفيق الذكر", 22, Theme.serifBold, Theme.ink));
    hl.addView(tv("سكينة يتلو الذكر بصوت مسموع كل مدة تختارها", 11.5f, Theme.ui, Theme.muted));
    head.addView(hl);
    TextView badge = tv(prefs.rahiqEnabled() ? "● يعمل" : "○ متوقف", 12, Theme.uiSemi,
        prefs.rahiqEnabled() ? Theme.gold : Theme.faint);
    head.addView(badge);
    add(head);
    gap(12);

    // ── hero: active phrase card ───────────────────────────────
    Card hero = card(18);
    TextView ar = tv(active.arabic, 22, Theme.serif, Theme.ink);
    ar.setGravity(Gravity.CENTER);
    ar.setPadding(0, Theme.dpi(act, 6), 0, Theme.dpi(act, 10));
    hero.addView(ar);
    String src;
    // Order of precedence: a stored custom-voice path wins, then a bundled raw resource (non-zero
    // id), otherwise neither. This matches sourceLabel.
    if (prefs.customVoice(active.id) != null) src = "بصوتك — تسجيل محلي";
    else if (active.bundledRaw != 0) src = "تسجيل مضمَّن — رخصة CC BY-SA 4.0";
    else src = "لا تسجيل مضمَّن — سجّل بصوتك أو استخدم محرك النطق";
    TextView srcText = tv(src, 11, Theme.uiMedium, Theme.gold);
    srcText.setGravity(Gravity.CENTER);
    hero.addView(srcText);
    TextView mean = tv(active.meaning, 11.5f, Theme.ui, Theme.muted);
    mean.setGravity(Gravity.CENTER);
    mean.setPadding(Theme.dpi(act, 4), Theme.dpi(act, 8), Theme.dpi(act, 4), 0);
    hero.addView(mean);
    TextView ref = tv(active.reference, 10.5f, Theme.ui, Theme.faint);
    ref.setGravity(Gravity.CENTER);
    ref.setPadding(0, Theme.dpi(act, 6), 0, 0);
    hero.addView(ref);

    LinearLayout heroRow = row();
    heroRow.setPadding(0, Theme.dpi(act, 14), 0, 0);
    Btn test = new Btn(act); test.setText("اختبار الصوت"); test.setStyle(Btn.OUTLINE);
    test.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1));
    // Both hero buttons go through playPhrase, so they share the same fallback from local
    // recording to bundled resource to the no-recording dialog.
    test.setOnClick(v -> playPhrase(active, true));
    Btn play = new Btn(act); play.setText("شغّل الآن");
    LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(0, Theme.dpi(act, 44), 1);
    rp.leftMargin = Theme.dpi(act, 8); play.setLayoutParams(rp);
    play.setOnClick(v -> playPhrase(active, false));
    heroRow.addView(test); heroRow.addView(play);
    hero.addView(heroRow);

    Btn custom = new Btn(act);
    // The label reads the recording field, which is why both starting and stopping a take trigger
    // a rebuild.
    custom.setText(recording ? "أوقف التسجيل"
        : (prefs.customVoice(active.id) != null ? "أعد تسجيل صوتك" : "سجّل بصوتك"));
    custom.setStyle(Btn.GHOST);
    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40));
    cp.topMargin = Theme.dpi(act, 6); custom.setLayoutParams(cp);
    custom.setOnClick(v -> toggleRecording(active));
    hero.addView(custom);
    addCard(hero);

    // ── interval ───────────────────────────────────────────────
    section("كل كم؟");
    Card intervalCard = card(16);
    LinearLayout mins = new LinearLayout(act);
    mins.setOrientation(LinearLayout.HORIZONTAL);
    // A chip is selected only on an exact match. A custom interval such as 7 selects none of them
    // and shows up only in the custom-duration button text.
    int[] choices = new int[]{5, 10, 15, 20, 30};
    for (int m : choices) {
      Chip ch = new Chip(act);
      ch.setText(m + " د");
      ch.setSelected2(prefs.rahiqInterval() == m);
      LinearLayout.LayoutParams chp = new LinearLayout.LayoutParams(0, Theme.dpi(act, 36), 1);
      chp.setMargins(Theme.dpi(act, 3), 0, Theme.dpi(act, 3), 0);
      ch.setLayoutParams(chp);
      // Rescheduling happens only while enabled, so changing the interval while stopped stores the
      // value without starting anything.
      ch.setOnClickListener(v -> {
        prefs.setRahiqInterval(m);
        if (prefs.rahiqEnabled()) Scheduler.scheduleRahiqNext(act);
        nav().rebuild();
      });
      mins.addView(ch);
    }
    intervalCard.addView(mins);
    Btn other = new Btn(act); other.setText("مدة مخصصة (" + prefs.rahiqInterval() + " دقيقة حاليًا)");
    other.setStyle(Btn.GHOST);
    LinearLayout.LayoutParams op = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40));
    op.topMargin = Theme.dpi(act, 8); other.setLayoutParams(op);
    other.setOnClick(v -> askCustomInterval());
    intervalCard.addView(other);
    addCard(intervalCard);

    // ── control ──────────────────────────────────────────────
    section("التحكم");
    Card ctl = card(16);
    LinearLayout crow = row();
    Btn start = new Btn(act);
    start.setText(prefs.rahiqEnabled() ? "إيقاف" : "ابدأ");
    start.setStyle(prefs.rahiqEnabled() ? Btn.DANGER : Btn.PRIMARY);
    start.setLayoutParams(new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1));
    start.setOnClick(v -> {
      // The flag is flipped first and then read back. A new value of true schedules the next
      // dhikr; false cancels any pending one.
      prefs.setRahiqEnabled(!prefs.rahiqEnabled());
      if (prefs.rahiqEnabled()) Scheduler.scheduleRahiqNext(act);
      else Scheduler.cancelRahiq(act);
      nav().rebuild();
    });
    Btn nowBtn = new Btn(act); nowBtn.setText("ذكر الآن"); nowBtn.setStyle(Btn.OUTLINE);
    LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(0, Theme.dpi(act, 48), 1);
    np.leftMargin = Theme.dpi(act, 8); nowBtn.setLayoutParams(np);
    nowBtn.setOnClick(v -> playPhrase(active, false));
    crow.addView(start); crow.addView(nowBtn);
    ctl.addView(crow);

    TextView status = tv("", 11.5f, Theme.ui, Theme.muted);
    status.setPadding(0, Theme.dpi(act, 10), 0, 0);
    if (prefs.rahiqEnabled() && prefs.rahiqNextAt() > 0) {
      // rem is passed unclamped. For example, nextAt 10:05 and now 10:02 give 180000 ms; once the
      // time has passed, rem goes negative.
      long rem = prefs.rahiqNextAt() - System.currentTimeMillis();
      status.setText("الذكر القادم بعد " + PrayerCalc.formatCountdown(rem));
    } else if (prefs.rahiqEnabled()) {
      status.setText("يعمل — سيُجدول الذكر القادم بعد " + prefs.rahiqInterval() + " دقيقة");
    } else {
      status.setText("متوقف. لا يعمل أي صوت في الخلفية حتى تضغط ابدأ.");
    }
    ctl.addView(status);
    String today = Prefs.today();
    // The stored count applies only when its date equals today. A count left from an earlier day
    // shows as 0 without resetting anything.
    int dayCount = today.equals(prefs.rahiqCountDate()) ? prefs.rahiqCount() : 0;
    TextView cnt = tv("ذُكر اليوم: " + dayCount + " مرة"
        + (prefs.rahiqDailyLimit() > 0 ? " (الحد " + prefs.rahiqDailyLimit() + ")" : ""),
        11.5f, Theme.uiMedium, Theme.gold);
    cnt.setPadding(0, Theme.dpi(act, 6), 0, 0);
    ctl.addView(cnt);
    addCard(ctl);

    // ── behavior + quiet hours ─────────────────────────────────
    section("السلوك");
    Card beh = card(16);
    beh.addView(tv("إذا كان هناك صوت آخر يعمل", 13, Theme.uiSemi, Theme.ink));
    Segmented policy = new Segmented(act);
    // The selected index 0–2 is stored directly as the policy value, so the order of these labels
    // is tied to the stored meaning.
    policy.setOptions(new String[]{"تخطّي", "تأجيل", "إيقاف مؤقت"}, prefs.rahiqPolicy());
    LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 42));
    sl.topMargin = Theme.dpi(act, 10); policy.setLayoutParams(sl);
    policy.setOnPick(i -> { prefs.setRahiqPolicy(i); nav().rebuild(); });
    beh.addView(policy);

    LinearLayout q1 = row(); q1.setGravity(Gravity.CENTER_VERTICAL);
    q1.setPadding(0, Theme.dpi(act, 16), 0, 0);
    TextView ql = tv("ساعات الهدوء", 13, Theme.uiMedium, Theme.ink);
    ql.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    q1.addView(ql);
    Toggle qToggle = new Toggle(act); qToggle.setOn(prefs.rahiqQuietEnabled());
    qToggle.setOnChange(() -> {
      prefs.setRahiqQuietEnabled(qToggle.isOn());
      nav().rebuild();
    });
    q1.addView(qToggle);
    beh.addView(q1);
    if (prefs.rahiqQuietEnabled()) {
      Segmented qs = new Segmented(act);
      // Hours map to indices by subtracting 21: start 23 gives index 2, and picking index 3 stores
      // 24. Math.max sends any stored start below 21 to index 0.
      qs.setOptions(new String[]{"٢١", "٢٢", "٢٣", "٢٤"}, Math.max(0, prefs.rahiqQuietStart() - 21));
      LinearLayout.LayoutParams qp = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40));
      qp.topMargin = Theme.dpi(act, 8); qs.setLayoutParams(qp);
      // The next dhikr is recomputed right away so the new quiet window affects the pending
      // schedule, not just later ones.
      qs.setOnPick(i -> { prefs.setRahiqQuietStart(i + 21); Scheduler.scheduleRahiqNext(act); nav().rebuild(); });
      beh.addView(tv("من الساعة", 11.5f, Theme.ui, Theme.muted));
      beh.addView(qs);
      Segmented qe = new Segmented(act);
      // Same offset scheme for the end hour: 4–7 maps to indices 0–3, and a stored 6 selects index
      // 2.
      qe.setOptions(new String[]{"٤", "٥", "٦", "٧"}, Math.max(0, prefs.rahiqQuietEnd() - 4));
      LinearLayout.LayoutParams qep = new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40));
      qep.topMargin = Theme.dpi(act, 8); qe.setLayoutParams(qep);
      qe.setOnPick(i -> { prefs.setRahiqQuietEnd(i + 4); Scheduler.scheduleRahiqNext(act); nav().rebuild(); });
      TextView t2 = tv("إلى الساعة", 11.5f, Theme.ui, Theme.muted);
      t2.setPadding(0, Theme.dpi(act, 8), 0, 0);
      beh.addView(t2);
      beh.addView(qe);
    }

    TextView dl = tv("حد أقصى يومي", 13, Theme.uiMedium, Theme.ink);
    dl.setPadding(0, Theme.dpi(act, 16), 0, Theme.dpi(act, 8));
    beh.addView(dl);
    Segmented ds = new Segmented(act);
    // limitIndex and limitValue are inverses over 0/10/20/50. 0 means no daily limit, which is
    // also why the count line above omits the limit when it is 0.
    ds.setOptions(new String[]{"بدون", "١٠", "٢٠", "٥٠"}, limitIndex(prefs.rahiqDailyLimit()));
    ds.setLayoutParams(new LinearLayout.LayoutParams(-1, Theme.dpi(act, 40)));
    ds.setOnPick(i -> { prefs.setRahiqDailyLimit(limitValue(i)); nav().rebuild(); });
    beh.addView(ds);
    addCard(beh);

    // ── phrase picker ────────────────────────────────────────
    section("اختر الذكر");
    // Each row's subtitle comes from sourceLabel. Tapping a row stores only the phrase id, and the
    // rebuild moves the «مختار» mark and the hero card.
    for (DhikrPhrases.Phrase p : DhikrPhrases.ALL) {
      ListRow r = new ListRow(act, p.arabic,
          sourceLabel(p),
          p.id.equals(active.id) ? "مختار" : "");
      r.setShowChevron(false);
      r.setOnClickListener(v -> { prefs.setRahiqPhrase(p.id); nav().rebuild(); });
      add(r);
      gap(8);
    }

    gap(10);
    TextView foot = tv("الصوت المسموع هو التسجيل المخزَّن، لا نغمة إشعار. ولأن أندرويد "
        + "قد يؤجّل المهام الخلفية على بعض الأجهزة، يظهر في الأعلى وقت الذكر القادم، "
        + "ويمكن دائمًا الضغط على «ذكر الآن».", 11, Theme.ui, Theme.faint);
    add(foot);
  }

  private String sourceLabel(DhikrPhrases.Phrase p) {
    if (prefs.customVoice(p.id) != null) return "بصوتك — تسجيل محلي";
    if (p.bundledRaw != 0) return "تسجيل مضمَّن — رخصة CC BY-SA 4.0";
    return "لا تسجيل مضمَّن — سجّل بصوتك أو استخدم محرك النطق";
  }

  private void playPhrase(DhikrPhrases.Phrase p, boolean test) {
    // A stored path is used only if the file still exists. A deleted recording silently falls back
    // to the bundled resource, or to the dialog when there is none.
    String custom = prefs.customVoice(p.id);
    android.net.Uri uri = null;
    if (custom != null && new java.io.File(custom).exists()) {
      uri = android.net.Uri.fromFile(new java.io.File(custom));
    } else if (p.bundledRaw != 0) {
      // Builds an android.resource URI from the package name and the numeric resource id in
      // bundledRaw.
      uri = android.net.Uri.parse("android.resource://" + act.getPackageName() + "/"
          + p.bundledRaw);
    }
    if (uri == null) {
      new AlertDialog.Builder(act)
          .setTitle("لا يوجد تسجيل")
          .setMessage("هذه الصيغة ليس لها تسجيل مضمَّن. سجّل صوتك مرة واحدة "
              + "ليُستخدم بعدها دون إنترنت، أو اختر صيغة أخرى.")
          .setPositiveButton("حسنًا", null).show();
      return;
    }
    // The completion callback ignores its result, so whether playback actually ran is never shown
    // on this screen.
    AudioPriorityManager.get(act).request(10, "rahiq",
        uri, false, ok -> {},
        1);
  }

  private void askCustomInterval() {
    EditText e = new EditText(act);
    // Number input only. Parsing still happens in a try, so an empty or oversized entry closes the
    // dialog with no change.
    e.setInputType(InputType.TYPE_CLASS_NUMBER);
    e.setText(String.valueOf(prefs.rahiqInterval()));
    new AlertDialog.Builder(act).setTitle("المدة بالدقائق").setView(e)
        .setPositiveButton("حفظ", (d, w) -> {
          try {
            int n = Integer.parseInt(e.getText().toString().trim());
            // Accepts 1–720 minutes. For example, "90" is saved and rescheduled if enabled, while
            // "0" or "1000" is dropped silently.
            if (n >= 1 && n <= 720) {
              prefs.setRahiqInterval(n);
              if (prefs.rahiqEnabled()) Scheduler.scheduleRahiqNext(act);
              nav().rebuild();
            }
          } catch (Exception ignored) {}
        }).setNegativeButton("إلغاء", null).show();
  }

  // ── in-app voice recording (stored locally) ──────────────────

  private void toggleRecording(DhikrPhrases.Phrase p) {
    // A second press while recording always goes to stop, before any permission check.
    if (recording) { stopRecording(recordingPhrase); return; }
    if (act.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      // Only asks for permission and returns. Recording does not start in this call, so the user
      // has to press again once permission is granted.
      act.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 12);
      return;
    }
    try {
      // One file per phrase id in the app's private files dir. A take is written beside it and
      // replaces it only when kept, so a failed or short take leaves the earlier recording whole.
      java.io.File dir = new java.io.File(act.getFilesDir(), "rahiq");
      if (!dir.exists()) dir.mkdirs();
      recordingTarget = new java.io.File(dir, p.id + ".part.m4a");
      recordingPhrase = p;
      recorder = new MediaRecorder();
      // MediaRecorder needs this order: source, then output format, then encoder and its settings,
      // then output file, then prepare() before start(). Changing the order makes the calls throw.
      recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
      recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
      recorder.setAudioSamplingRate(44100);
      recorder.setOutputFile(recordingTarget.getAbsolutePath());
      recorder.prepare();
      recorder.start();
      recording = true;
      nav().rebuild();
    } catch (Exception e) {
      recording = false;
      releaseRecorder();
      new AlertDialog.Builder(act).setTitle("تعذّر التسجيل")
          .setMessage("لم يتمكن التطبيق من بدء التسجيل على هذا الجهاز.")
          .setPositiveButton("حسنًا", null).show();
    }
  }

  private void stopRecording(DhikrPhrases.Phrase p) {
    // stop() can throw, for example when almost no audio was captured. That is ignored so the
    // release and the flag reset below still happen.
    try { if (recorder != null) recorder.stop(); } catch (Exception ignored) {}
    releaseRecorder();
    recording = false;
    // A take replaces the phrase's file and becomes its custom voice only when it exceeds 1024
    // bytes. Smaller takes leave the file and the stored preference as they were.
    if (recordingTarget != null && recordingTarget.exists() && recordingTarget.length() > 1024) {
      java.io.File done = new java.io.File(recordingTarget.getParentFile(), p.id + ".m4a");
      if (recordingTarget.renameTo(done)) prefs.setCustomVoice(p.id, done.getAbsolutePath());
    }
    nav().rebuild();
  }

  /**
   * reset and release each have their own try so a failure in one doesn't skip the other. Nulling
   * the field makes repeat calls harmless.
   */
  private void releaseRecorder() {
    if (recorder != null) {
      try { recorder.reset(); } catch (Exception ignored) {}
      try { recorder.release(); } catch (Exception ignored) {}
      recorder = null;
    }
  }

  /**
   * Any stored limit other than 10, 20 or 50 maps to index 0, the «بدون» option.
   */
  private int limitIndex(int l) {
    if (l == 10) return 1;
    if (l == 20) return 2;
    if (l == 50) return 3;
    return 0;
  }

  /**
   * Indices outside 1–3 map to 0, which means no limit.
   */
  private int limitValue(int i) {
    switch (i) {
      case 1: return 10;
      case 2: return 20;
      case 3: return 50;
      default: return 0;
    }
  }
}
