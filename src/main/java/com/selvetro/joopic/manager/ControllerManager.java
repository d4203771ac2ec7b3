/*
 * Holds one process-wide Controller and hands it out under the different command interfaces it
 * implements. Every getter first calls checkControllerIsNull, which builds a CamBuddyController
 * through setController(0) when none exists yet, so the first getter call creates and initialises
 * it.
 */
package com.selvetro.joopic.manager;

import com.selvetro.joopic.controller.Controller;
import com.selvetro.joopic.controller.cmds.ActionCtrlr;
import com.selvetro.joopic.controller.cmds.ConfigCtrlr;
import com.selvetro.joopic.controller.cmds.PhotoAccessCtrlr;
import com.selvetro.joopic.controller.cmds.StateCtrlr;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.controller.listeners.ListenerCtrlr;

public class ControllerManager {
    /**
     * Static, so it is shared by all callers, independent of the singleton reference.
     */
    private static Controller controller;
    private static ControllerManager manager;

    private ControllerManager() {
    }

    public static void init() {
    }

    public static ControllerManager getInstance() {
        //双重检测机制，因为到了同步代码块的时候，可能会等待，哪怕null，也得排队等候，再次检测
        if (manager == null) {
            synchronized (ControllerManager.class) {
                if (manager == null) {
                    manager = new ControllerManager();
                }
            }
        }
        return manager;
    }

    public Controller getController() {
        checkControllerIsNull();
        return controller;
    }

    /**
     * Only id 0 is handled: the previous controller is stopped before a new CamBuddyController is
     * created and initialised. Other ids leave the current controller unchanged.
     */
    public void setController(int id) {
        switch (id) {
            case 0:
                if (controller != null) {
                    controller.stop();
                }
                controller = new CamBuddyController();
                controller.init();
                break;

            default:
                break;

        }
    }

    /**
     * The cast throws ClassCastException if the current controller does not implement ActionCtrlr;
     * the same holds for the three getters below.
     */
    public ActionCtrlr getActionCtrlr() {
        checkControllerIsNull();
        return (ActionCtrlr) controller;
    }

    public ConfigCtrlr getConfigCtrlr() {
        checkControllerIsNull();
        return (ConfigCtrlr) controller;
    }

    public PhotoAccessCtrlr getPhotoAccessCtrlr() {
        checkControllerIsNull();
        return (PhotoAccessCtrlr) controller;
    }

    public StateCtrlr getStateCtrlr() {
        checkControllerIsNull();
        return (StateCtrlr) controller;
    }


    public ListenerCtrlr getListenerCtrlr() {
        checkControllerIsNull();
        return controller.getListenerCtrlr();
    }

    private void checkControllerIsNull() {
        if (controller == null) {
            setController(0);
        }
    }
}
