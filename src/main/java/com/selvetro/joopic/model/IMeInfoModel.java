/*
 * Empty interface declaring no methods, so implementers take on no obligations.
 */
package com.selvetro.joopic.model;

public interface IMeInfoModel
{
}
