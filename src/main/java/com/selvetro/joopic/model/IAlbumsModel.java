package com.selvetro.joopic.model;

/**
 * <p>IAlbumsModel.java</p>
 * 相机Model
 */

public interface IAlbumsModel {
}
