// Stand-in for the premium helper library's rate dialog types (not served here).
package u6;

public class b_2 {
    public enum f_2 { STARS }
}
