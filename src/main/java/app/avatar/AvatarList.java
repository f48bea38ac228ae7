/*
 * Holds a possibly null concurrent list of double-avatar entries, keeping the reference the
 * constructor receives.
 */
package app.avatar;

import com.yy.dreamer.zensatra.core.entity.DoubleAvatarData;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public final class AvatarList {

	private CopyOnWriteArrayList avatars;

	public AvatarList(@Nullable CopyOnWriteArrayList<DoubleAvatarData> avatars) {
		this.avatars = avatars;
	}
}
