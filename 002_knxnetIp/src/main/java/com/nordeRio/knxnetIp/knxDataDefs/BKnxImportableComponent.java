package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  The base for importable Knx components.
 */


@NiagaraType
public abstract class BKnxImportableComponent
        extends BComponent
        implements IXmlImportableComponent {

    /*
     * (non-Javadoc)
     * @see javax.baja.sys.BValue#getType()
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * The Type for this class.
     */
    public static final Type TYPE = Sys.loadType(BKnxImportableComponent.class);


    /**
     * The key for the <i>'importedElementsCannotBeReordered'</i> lexicon entry.
     */
    private static final String IMPORTED_ELEMENTS_CANNOT_BE_REORDER_LEX_KEY = "importedElementsCannotBeReordered";


    /**
     * Used to restrict reordering of elements.
     * 
     * @param properties the array of properties to reorder
     * @param context the context for the change
     */
    public final void checkReorder(Property[] properties, Context context) {
        // This always throws, so a reorder of this component's slots is never accepted. The
        // message comes from this module's lexicon under the key above.
        throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(),
                IMPORTED_ELEMENTS_CANNOT_BE_REORDER_LEX_KEY);
    }
}
