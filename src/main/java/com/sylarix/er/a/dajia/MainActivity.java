/*
 * Launches the app through PandoraEntry's inherited behaviour, adding nothing of its own.
 */
package com.sylarix.er.a.dajia;

import io.dcloud.PandoraEntry;

public class MainActivity extends PandoraEntry {


}
