package com.talrebex.sakeena.ui;

import android.app.Activity;

/** قصص إسلامية من القرآن والسيرة — بلا تفاصيل مُختلقة ولا حوار مُتخيَّل. */
class StoriesScreen extends LibraryScreen {
    StoriesScreen(Activity a) {
        super(a, "content/stories.json", "قصص إسلامية",
                "قصص من القرآن والسيرة، بلا تفاصيل مُختلقة ولا حوار مُتخيَّل.");
    }
}
