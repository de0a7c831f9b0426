package com.nordeRio.knxnetIp.knxDataDefs;

import javax.baja.sys.BComponent;

/**
 *  An interface that all importable KNX configuration elements must implement.
 */
public interface IXmlImportableComponent {
    /**
     * Gets the component as a BComponent type.
     *
     * @return the object as a component
     */
    public BComponent asComponent();
}
