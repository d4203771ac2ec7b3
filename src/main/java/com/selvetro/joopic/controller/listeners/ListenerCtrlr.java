/*
 * Registers the listener for each callback kind, and a Controller hands out its instance through
 * getListenerCtrlr(). Each setter takes a single nested type from ActionListener, ConfigListener,
 * PhotoAccessListener or StateListener.
 */
package com.selvetro.joopic.controller.listeners;

public interface ListenerCtrlr {
    /**
     * ActionListener Setter
     * */
    void setShootListener(ActionListener.OnShootListener shootListener);
    /**
     * Not every nested action listener has a setter here: OnVideoListener and OnBulbShootListener
     * have none.
     */
    void setZoomListener(ActionListener.OnZoomListener zoomListener);
    void setFocusListener(ActionListener.OnFocusListener focusListener);
    void setLiveViewListener(ActionListener.OnLiveViewListener liveViewListener);

    /**
     * All three trigger setters take distinct interfaces, so sound, light and laser events go to
     * separate listeners.
     */
    void setRegularShootListener(ActionListener.OnRegularShootListener regularShootListener);
    void setSoundTriggerListener(ActionListener.OnSoundTriggerListener triggerListener);
    void setLightTriggerListener(ActionListener.OnLightTriggerListener triggerListener);
    void setLaserTriggerListener(ActionListener.OnLaserTriggerListener triggerListener);

    /**
     * ConfigListener Setter
     * */
    void setGetSettingsListener(ConfigListener.OnGetSettingsListener configListener);
    void setSetSettingListener(ConfigListener.OnSetSettingListener configListener);
    void setGetShootParamsListener(ConfigListener.OnGetShootParamsListener configListener);
    void setSetShootParamsListener(ConfigListener.OnSetShootParamsListener configListener);
    /**
     * No setter is declared for OnSyncDateTimeListener or InitStateListener in this interface.
     */
    void setBindListener(ConfigListener.OnBindListener configListener);
    void setApSettingListener(ConfigListener.OnApSettingListener configListener);

    /**
     * PhotoAccessListener Setter
     * */
    void setGetPhotoListListener(PhotoAccessListener.OnGetPhotoListListener getListListener);
    void setGetFoldersListener(PhotoAccessListener.OnGetFoldersListener getFoldersListener);
    void setDeletePhotoListener(PhotoAccessListener.OnDeletePhotoListener deletePhotoListener);
    void setGetExifListener(PhotoAccessListener.OnGetExifListener getExifListener);
    /**
     * One listener handles every push back event: each photo pushed plus the on, off and error
     * states.
     */
    void setPushBackListener(PhotoAccessListener.OnPushBackListener pushBackListener);

    /**
     * StateListener Setter
     * */
    void setLightValueListener(StateListener.OnLightValueListener lightValueListener);
    void setSoundValueListener(StateListener.OnSoundValueListener soundValueListener);
    /**
     * The websocket state is the only StateListener kind set here, along with the sound and light
     * values.
     */
    void setWebSocketStateChangeListener(StateListener.OnWebSocketStateChangeListener wsStateChangeListener);
}
