package com.nordeRio.knxnetIp.knxDataDefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;

/**
 * Used for calculating a data integrity digest for data definitions.
 */
class DataIntegrityCalculator {
    ////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////


    /**
     * The message digest used.
     */
    private MessageDigest md;


////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


    /**
     * Constructor.
     */
    private DataIntegrityCalculator() {
    }


    /**
     * Creates a DataIntegrityCalculator object for the given digest algorithm.
     *
     * @param digestAlgorithm the digest algorithm to use
     * @return the created DataIntegrityCalculator
     * @throws NoSuchAlgorithmException if the digest algorithm is not available
     */
    protected static final DataIntegrityCalculator make(String digestAlgorithm)
            throws NoSuchAlgorithmException {
        DataIntegrityCalculator calc = new DataIntegrityCalculator();
        // getInstance throws NoSuchAlgorithmException for an unknown name, so a calculator is only
        // ever returned with its digest set.
        calc.md = java.security.MessageDigest.getInstance(digestAlgorithm);
        return calc;
    }

////////////////////////////////////////////////////////////////
// DataIntegrityCalculator
////////////////////////////////////////////////////////////////


    /**
     * Updates itself with the data of the given string.
     *
     * @param s the string to use
     */
    protected void update(String s) {
        // getBytes uses the platform default charset, so non-ASCII text is hashed as that
        // charset's bytes.
        md.update(s.getBytes());
    }


    /**
     * Updates itself with the data of the children of the given definition.
     *
     * @param definition the BComponent definition to use
     */
    protected void update(IDataIntegrity definition) {
        // The definition must be a BComponent. Children are fed in getChildren order, and the
        // digest depends on that order. Each child's slots are loaded before it hashes itself.
        BComponent comp = (BComponent) definition;

        // Get this definitions children...        
        IDataIntegrity[] children = (IDataIntegrity[]) comp.getChildren(IDataIntegrity.class);

        // For each child definition...
        for (int i = 0; i < children.length; i++) {
            // Get the child
            IDataIntegrity child = children[i];

            // Ensure its slots are all loaded
            ((BComplex) child).loadSlots();

            // Get the child to perform it's own data integrity calculation
            child.calcDataIntegrity(this);
        }
    }


    /**
     * Completes the hash computation and returns the computed digest.
     *
     * @return the digest value
     */
    public byte[] digest() {
        // MessageDigest.digest resets the digest, so call this once per calculation.
        return md.digest();
    }
}
