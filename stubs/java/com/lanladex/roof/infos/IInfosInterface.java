/* Stand-in for the device SDK's com.lanladex.roof.infos.IInfosInterface. */
package com.lanladex.roof.infos;

import app.core.ItemException;

import java.util.concurrent.TimeoutException;

public interface IInfosInterface
{
	GeneralInfo get_infos() throws TimeoutException, ItemException;
}
