// Stand-in for NodeMedia's cn.nodemedia.LivePlayerDelegate: player events (see LivePlayer's EVENT_ codes).
package cn.nodemedia;

public interface LivePlayerDelegate {
    void onEventCallback(int event, String msg);
}
