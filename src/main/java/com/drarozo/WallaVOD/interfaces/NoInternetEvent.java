/*
 * An empty class: its instances carry no data, only their type.
 */
package com.drarozo.WallaVOD.interfaces;

public class NoInternetEvent {
}
