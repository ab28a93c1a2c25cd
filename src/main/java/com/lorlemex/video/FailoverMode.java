/*
 * Enumerates two failover modes, Stop and Skip, with no behavior attached here.
 */
package com.lorlemex.video;

public enum FailoverMode
{
	Stop, 
	Skip;
}
