/*
 * User push notification preferences, plus a flag recording whether the push status has been sent
 * to the server.
 */
package nz.co.garlerex.android.movie.abc.feature.login;

public interface UserNotificationSettings
{
    public boolean isPushEnabled();
    public boolean isPushSoundEnabled();
    public boolean isPushVibrationEnabled();
    public boolean isPushLightEnabled();
    public boolean isPushStatusSynced();
    public void setPushStatusSynced(boolean synced);
}
