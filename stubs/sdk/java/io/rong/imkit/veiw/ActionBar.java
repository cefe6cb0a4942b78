// Stand-in for the RongCloud IM kit action bar (type only; package name as the app imports it).
package io.rong.imkit.veiw;

public class ActionBar {
}
