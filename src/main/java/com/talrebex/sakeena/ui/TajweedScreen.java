package com.talrebex.sakeena.ui;

import android.app.Activity;

/** التجويد: أحكام بإيجاز؛ الضبط النهائي يكون بالتلقي عن مقرئ. */
class TajweedScreen extends LibraryScreen {
    TajweedScreen(Activity a) {
        super(a, "content/tajweed.json", "التجويد",
                "أحكام التجويد بإيجاز؛ الضبط النهائي يكون بالتلقي عن مقرئ.");
    }
}
