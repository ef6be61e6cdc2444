/*
 * Contract with one method, dispose, taking and returning nothing.
 */
package com.torrerel.view.tiezhi;

public interface IDisposable {

	public void dispose();
}
