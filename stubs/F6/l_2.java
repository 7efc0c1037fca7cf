// Stand-in for the premium helper library's rate modes (not served here).
package F6;

public class l_2 {
    public enum b_2 { VALIDATE_INTENT }
}
