package com.galtetro.app.util

import android.widget.RadioGroup

/** The position of the checked button among the group's children; -1 when none is checked. */
fun RadioGroup.getCheckedRadioIndex(): Int = indexOfChild(findViewById(checkedRadioButtonId))
