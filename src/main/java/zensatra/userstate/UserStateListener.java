/*
 * Callback contract for user state: watching, handling and receiving UserStateNew changes,
 * reporting manager-role handling, and a release hook.
 */
package zensatra.userstate;

import com.yy.dreamer.zensatra.userstate.UserStateNew;

import org.jetbrains.annotations.NotNull;

/**
 * 用户状态监听
 */
public interface UserStateListener {

    public void watchSateChange();

    public void handleStateChange();

    public void onStateChange(@NotNull UserStateNew userState);

    public boolean isHandleManagerRoleState();

    public void onRelease();

}
