/*
 * Implements IMeInfoModel without adding any members of its own.
 */
package com.selvetro.joopic.model.impl;

import com.selvetro.joopic.model.IMeInfoModel;

public class MeInfoModel implements IMeInfoModel {
}
