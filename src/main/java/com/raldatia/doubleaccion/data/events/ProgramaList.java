/*
 * Event that carries a parsed ListaProgramasResponse. The constructor stores the reference as
 * given and does not check it for null.
 */
package com.raldatia.doubleaccion.data.events;

import com.raldatia.doubleaccion.data.models.ListaProgramasResponse;

public class ProgramaList {

    public ListaProgramasResponse detalleContenidos;

    public ProgramaList(ListaProgramasResponse detalleContenidos) {
        this.detalleContenidos = detalleContenidos;
    }
}
