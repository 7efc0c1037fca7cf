// Stand-in for the premium helper library's settings screen (not served here): an empty fragment.
package H6;

import androidx.fragment.app.Fragment;

public class g_2 extends Fragment {
}
