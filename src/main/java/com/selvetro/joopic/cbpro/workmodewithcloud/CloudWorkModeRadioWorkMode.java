/*
 * Radio roles for cloud mode, one for each radio-mode button.
 */
package com.selvetro.joopic.cbpro.workmodewithcloud;

public enum CloudWorkModeRadioWorkMode {
    NOT_USE,TRANSMISTTER,RECEIVER
}
