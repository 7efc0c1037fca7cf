// Stand-in for the premium helper library's reward-earned callback (not served here).
package l6;

public interface u_2 {
}
