/*
 * Shows which audio source is playing, lets the user stop all audio, and offers play buttons for
 * sounds bundled as raw resources. Every action goes through the shared AudioPriorityManager: play
 * buttons submit a request with a tag and priority, and the stop button calls stopAll. Both then
 * rebuild the navigation so onShow runs again and the "now" card reflects the manager's new
 * activeTag. The remaining cards are static explanatory text.
 */
package com.talrebex.sakeena.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.talrebex.sakeena.R;
import com.talrebex.sakeena.audio.AudioPriorityManager;
import com.talrebex.sakeena.core.Prefs;

/** مركز الصوت: مصدر صوت واحد يعمل بحسب الأولوية. */
class AudioCenterScreen extends Screen {
    private Prefs p;
    AudioCenterScreen(Activity a){super(a);}
    @Override public String navTitle(){return "مركز الصوت";}

    @Override public void onShow(){
        clear();
        p=Prefs.get(act);
        AudioPriorityManager a=AudioPriorityManager.get(act);

        add(tv("مركز الصوت",22,Theme.serifBold,Theme.ink));
        add(tv("مصدر واحد للصوت: لا يعمل صوتان معًا أبدًا",11.5f,Theme.ui,Theme.muted));
        gap(12);

        // ما يعمل الآن، مع زر لإيقاف كل صوت.
        Card now=card(16); now.setGlow(true);
        // A null tag means nothing is active; any other value is shown through tagLabel.
        String tag=a.activeTag();
        now.addView(label("الآن"));
        now.addView(tv(tag==null? "لا شيء يعمل": tagLabel(tag),18,Theme.serifBold,Theme.ink));
        Btn stop=new Btn(act); stop.setText("إيقاف كل صوت"); stop.setStyle(Btn.OUTLINE);
        LinearLayout.LayoutParams sp=new LinearLayout.LayoutParams(-1,Theme.dpi(act,44)); sp.topMargin=Theme.dpi(act,12);
        // Rebuilding after stopAll redraws the card so it reports that nothing is playing.
        stop.setLayoutParams(sp); stop.setOnClick(v->{ a.stopAll(); nav().rebuild(); });
        now.addView(stop); addCard(now);

        // الأصوات المضمّنة في التطبيق.
        section("الأصوات المضمَّنة");
        // The adhan recordings share the tag "adhan" and priority 30, while the dhikr track below
        // uses "rahiq" at 10, so the manager receives the adhan entries with the larger priority
        // number.
        audioRow("أذان كامل — رخصة CC0 1.0", R.raw.adhan_full,  "adhan", 30);
        audioRow("أذان قصير — رخصة CC0 1.0", R.raw.adhan_short, "adhan", 30);
        audioRow("أذان صباح فخري — ملكية عامة", R.raw.adhan_fakhry, "adhan", 30);
        audioRow("الصلاة الإبراهيمية — رخصة CC BY-SA 4.0", R.raw.dhikr_salawat, "rahiq", 10);

        section("الأولوية");
        Card pr=card(16);
        pr.addView(tv("المكالمة الجارية أعلى من كل شيء، ثم الأذان، ثم تلاوة القرآن، ثم رفيق الذكر، ثم جلسة الأذكار. وعند تعارض صوتين يُطبَّق اختيارك في رفيق الذكر: تخطٍّ أو تأجيل أو إيقاف مؤقت.",12,Theme.ui,Theme.muted));
        addCard(pr);

        section("التراخيص");
        Card lic=card(16);
        lic.addView(tv("التسجيلات الثلاثة للأذان: Wikimedia Commons — رخصة CC0 1.0 للتسجيلين الأولين، وملكية عامة للثالث. الصلاة الإبراهيمية: CC BY-SA 4.0، بصوت سالم فريد. التفاصيل الكاملة في «عن سكينة».",12,Theme.ui,Theme.muted));
        addCard(lic);
    }

    /**
     * Maps the known manager tags to Arabic display names; an unrecognised tag is returned
     * unchanged so the card still shows something.
     */
    private String tagLabel(String t){
        if("adhan".equals(t))return "الأذان";
        if("rahiq".equals(t))return "رفيق الذكر";
        if("adhkar".equals(t))return "جلسة أذكار";
        if("quran".equals(t))return "تلاوة";
        return t;
    }

    /**
     * Builds one row: a weighted text column that takes all leftover width, then a fixed 84×38 dp
     * play button.
     */
    private void audioRow(String label,int res,String tag,int pri){
        LinearLayout r=row(); r.setGravity(Gravity.CENTER_VERTICAL);
        r.setPadding(0,Theme.dpi(act,9),0,Theme.dpi(act,9));
        LinearLayout t=new LinearLayout(act); t.setOrientation(LinearLayout.VERTICAL);
        t.setLayoutParams(new LinearLayout.LayoutParams(0,-2,1f));
        t.addView(tv(label,13,Theme.uiMedium,Theme.ink)); r.addView(t);
        Btn play=new Btn(act); play.setText("تشغيل"); play.setStyle(Btn.OUTLINE);
        play.setLayoutParams(new LinearLayout.LayoutParams(Theme.dpi(act,84),Theme.dpi(act,38)));
        play.setOnClick(v->{ AudioPriorityManager a=AudioPriorityManager.get(act);
            // The URI is built from the package name and the raw resource id in the
            // android.resource scheme, and the status callback ignores its argument.
            a.request(pri,tag,Uri.parse("android.resource://"+act.getPackageName()+"/"+res),
                false,s->{},1);
            // Rebuilding right after the request refreshes the "now" card with whatever tag the
            // manager has made active.
            nav().rebuild();});
        r.addView(play); add(r);
    }

}
