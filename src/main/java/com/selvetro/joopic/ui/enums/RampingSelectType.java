package com.selvetro.joopic.ui.enums;

/**
 * Three display states; WHITE is the one used before anything is selected or unselected.
 */
public enum RampingSelectType {
    WHITE, // 默认
    SELECTED, // 已选中
    UNSELECTED // 未选中
}
