// Stand-in for androidx.emoji2's TextView helper (renamed package textview).
package textview

import android.widget.TextView

class TextViewHelper(textView: TextView)
