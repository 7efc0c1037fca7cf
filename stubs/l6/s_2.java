// Stand-in for the premium helper library's rewarded-ad dismissed callback (not served here).
package l6;

public interface s_2 {
}
