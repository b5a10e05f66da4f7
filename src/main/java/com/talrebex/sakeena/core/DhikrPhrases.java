/*
 * Holds a fixed, in-memory list of phrase records and a lookup that resolves an id string to one
 * of them. Each record is an immutable Phrase built once in the static ALL array. byId scans that
 * array in declaration order and never returns null, falling back to the first element when no id
 * matches. The SRC_ constants are a separate set of int codes from 0 to 3 for where a phrase's
 * audio comes from. Nothing in this class reads them, so what each value triggers is decided by
 * the code that compares against them.
 */
package com.talrebex.sakeena.core;

import com.talrebex.sakeena.R;

/**
 * Catalogue of invocations the user can study pronunciation of. Each entry has
 * an id, Arabic text, transliteration, meaning, a bundled raw resource id
 * (0 when there is none) and a reference line.
 */
public class DhikrPhrases {

    /** Where a phrase's audio comes from. */
    public static final int SRC_BUNDLED = 0;   // bundled recording
    /**
     * The four source codes are distinct consecutive ints starting at 0. Any new code needs its
     * own distinct value, because callers tell sources apart by comparing these ints.
     */
    public static final int SRC_RECORDED = 1;  // user-recorded
    public static final int SRC_TTS = 2;       // on-device TTS
    public static final int SRC_NONE = 3;      // nothing available

    /**
     * Plain value holder whose six fields are all final and set once in the constructor. A Phrase
     * therefore cannot change after it is built, and the shared ALL entries can be handed to any
     * caller as they are.
     */
    public static class Phrase {
        /**
         * Key that byId compares with equals. It should be unique within ALL: byId returns the
         * first match, so a later entry with the same id could never be reached.
         */
        public final String id;
        public final String arabic;
        /**
         * Latin-letter rendering stored next to the Arabic field rather than computed from it, so
         * the two must be kept in step by hand when an entry is edited.
         */
        public final String translit;
        public final String meaning;
        /** 0 = no bundled raw resource. */
        public final int bundledRaw;
        /** Reference shown with the phrase. */
        public final String reference;

        /**
         * Stores every argument exactly as given, with no checks. A null id here would make byId
         * throw a NullPointerException once its scan reaches this entry, since it calls equals on
         * the stored id.
         */
        public Phrase(String id, String arabic, String translit, String meaning, int bundledRaw, String reference) {
            this.id = id; this.arabic = arabic; this.translit = translit;
            this.meaning = meaning; this.bundledRaw = bundledRaw; this.reference = reference;
        }
    }

    /** Available phrases; only the first has a bundled recording. */
    public static final Phrase[] ALL = new Phrase[]{
            new Phrase("salawat_ibrahimiya",
                    "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0639\u064e\u0644\u064e\u0649 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f\u064d \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0622\u0644\u0650 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f",
                    "Allahumma salli 'ala Muhammad wa 'ala aali Muhammad",
                    "\u0627\u0644\u0635\u0644\u0627\u0629 \u0627\u0644\u0625\u0628\u0631\u0627\u0647\u064a\u0645\u064a\u0629\u060c \u0648\u0647\u064a \u0627\u0644\u0635\u064a\u063a\u0629 \u0627\u0644\u062a\u064a \u0639\u0644\u0651\u0645\u0647\u0627 \u0627\u0644\u0646\u0628\u064a \ufdfa \u0644\u0623\u0635\u062d\u0627\u0628\u0647 \u062d\u064a\u0646 \u0633\u0623\u0644\u0648\u0647 \u0643\u064a\u0641 \u064a\u0635\u0644\u0648\u0646 \u0639\u0644\u064a\u0647.",
                    R.raw.dhikr_salawat,
                    "\u0645\u062a\u0641\u0642 \u0639\u0644\u064a\u0647: \u0627\u0644\u0628\u062e\u0627\u0631\u064a \u0648\u0645\u0633\u0644\u0645\u060c \u0643\u062a\u0627\u0628 \u0627\u0644\u0635\u0644\u0627\u0629\u060c \u0628\u0627\u0628 \u0627\u0644\u0635\u0644\u0627\u0629 \u0639\u0644\u0649 \u0627\u0644\u0646\u0628\u064a \ufdfa"),
            new Phrase("salawat_sayyidina",
                    "\u0627\u0644\u0644\u064e\u0651\u0647\u064f\u0645\u064e\u0651 \u0635\u064e\u0644\u0650\u0651 \u0648\u064e\u0633\u064e\u0644\u0650\u0651\u0645\u0652 \u0639\u064e\u0644\u064e\u0649 \u0633\u064e\u064a\u0650\u0651\u062f\u0650\u0646\u064e\u0627 \u0645\u064f\u062d\u064e\u0645\u064e\u0651\u062f",
                    "Allahumma salli wa sallim 'ala sayyidina Muhammad",
                    "\u0635\u064a\u063a\u0629 \u0635\u0644\u0627\u0629 \u0639\u0644\u0649 \u0627\u0644\u0646\u0628\u064a \ufdfa \u0634\u0627\u0626\u0639\u0629 \u0639\u0646\u062f \u0623\u0647\u0644 \u0627\u0644\u0639\u0644\u0645\u060c \u0648\u0644\u0627 \u064a\u0648\u062c\u062f \u0644\u0647\u0627 \u0641\u064a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u062a\u0633\u062c\u064a\u0644 \u0645\u0636\u0645\u064e\u0651\u0646.",
                    0,
                    "\u0645\u0639\u0646\u0649 \u0627\u0644\u0635\u0644\u0627\u0629 \u0639\u0644\u0649 \u0627\u0644\u0646\u0628\u064a \ufdfa \u062b\u0627\u0628\u062a \u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646: \u0627\u0644\u0623\u062d\u0632\u0627\u0628 \u0665\u0666"),
            new Phrase("subhanallah", "\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647", "Subhan Allah",
                    "\u062a\u0646\u0632\u064a\u0647 \u0627\u0644\u0644\u0647 \u0639\u0646 \u0643\u0644 \u0646\u0642\u0635.", 0,
                    "\u062b\u0627\u0628\u062a \u0641\u064a \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0635\u0628\u0627\u062d \u0648\u0627\u0644\u0645\u0633\u0627\u0621: \u0635\u062d\u064a\u062d \u0645\u0633\u0644\u0645"),
            new Phrase("alhamdulillah", "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647", "Alhamdulillah",
                    "\u0627\u0644\u062b\u0646\u0627\u0621 \u0639\u0644\u0649 \u0627\u0644\u0644\u0647 \u0628\u0635\u0641\u0627\u062a \u0627\u0644\u0643\u0645\u0627\u0644.", 0,
                    "\u062b\u0627\u0628\u062a \u0641\u064a \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0635\u0628\u0627\u062d \u0648\u0627\u0644\u0645\u0633\u0627\u0621: \u0635\u062d\u064a\u062d \u0645\u0633\u0644\u0645"),
            new Phrase("lailaha", "\u0644\u064e\u0627 \u0625\u0650\u0644\u064e\u0647\u064e \u0625\u0650\u0644\u064e\u0651\u0627 \u0627\u0644\u0644\u064e\u0651\u0647", "La ilaha illa Allah",
                    "\u0643\u0644\u0645\u0629 \u0627\u0644\u062a\u0648\u062d\u064a\u062f.", 0,
                    "\u0623\u0641\u0636\u0644 \u0627\u0644\u0630\u0643\u0631: \u0645\u062a\u0641\u0642 \u0639\u0644\u064a\u0647"),
            new Phrase("allahuakbar", "\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631", "Allahu Akbar",
                    "\u062a\u0639\u0638\u064a\u0645 \u0627\u0644\u0644\u0647 \u062c\u0644 \u062c\u0644\u0627\u0644\u0647.", 0,
                    "\u062b\u0627\u0628\u062a \u0641\u064a \u0627\u0644\u0623\u0630\u0643\u0627\u0631: \u0635\u062d\u064a\u062d \u0645\u0633\u0644\u0645"),
            new Phrase("astaghfirullah", "\u0623\u064e\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u064f \u0627\u0644\u0644\u064e\u0651\u0647", "Astaghfirullah",
                    "\u0637\u0644\u0628 \u0627\u0644\u0645\u063a\u0641\u0631\u0629 \u0645\u0646 \u0627\u0644\u0644\u0647.", 0,
                    "\u062b\u0627\u0628\u062a \u0641\u064a \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0635\u0628\u0627\u062d \u0648\u0627\u0644\u0645\u0633\u0627\u0621: \u0635\u062d\u064a\u062d \u0645\u0633\u0644\u0645"),
            new Phrase("lahawla",
                    "\u0644\u064e\u0627 \u062d\u064e\u0648\u0652\u0644\u064e \u0648\u064e\u0644\u064e\u0627 \u0642\u064f\u0648\u064e\u0651\u0629\u064e \u0625\u0650\u0644\u064e\u0651\u0627 \u0628\u0650\u0627\u0644\u0644\u064e\u0651\u0647", "La hawla wa la quwwata illa billah",
                    "\u0625\u0642\u0631\u0627\u0631 \u0628\u0623\u0646 \u0627\u0644\u062d\u0648\u0644 \u0648\u0627\u0644\u0642\u0648\u0629 \u0644\u0644\u0647 \u0648\u062d\u062f\u0647.", 0,
                    "\u0643\u0646\u0632 \u0645\u0646 \u0643\u0646\u0648\u0632 \u0627\u0644\u062c\u0646\u0629: \u0645\u062a\u0641\u0642 \u0639\u0644\u064a\u0647"),
    };

    /** Look a phrase up by id; falls back to the first entry. */
    public static Phrase byId(String id) {
        // Linear scan in array order over the entries of ALL. Calling equals on the stored id
        // rather than on the argument means a null argument simply matches nothing instead of
        // throwing.
        for (Phrase p : ALL) if (p.id.equals(id)) return p;
        // Any miss, including a null or unknown id, yields the first entry, so a caller cannot
        // tell a miss from a real request for that phrase. This also requires ALL to be non-empty;
        // otherwise the index 0 access throws ArrayIndexOutOfBoundsException.
        return ALL[0];
    }
}
