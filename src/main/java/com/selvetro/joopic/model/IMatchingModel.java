/*
 * Contract that stores a ProductBindBean holding binding information.
 */
package com.selvetro.joopic.model;

import com.selvetro.joopic.db.beans.ProductBindBean;

public interface IMatchingModel {

	public void storeBindInfo(ProductBindBean baindinfo);
}
