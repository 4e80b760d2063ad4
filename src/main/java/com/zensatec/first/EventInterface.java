/*
 * Single callback a listener implements to receive each EventEntity; LogoActivity registers one
 * with EventManager.
 */
package com.zensatec.first;

public interface EventInterface {
	public void handleEvent(EventEntity event);
}
