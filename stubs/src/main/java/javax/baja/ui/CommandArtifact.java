/* Stand-in for the Niagara framework API (a host program that cannot be had here), written from the knxnetIp module's callers. */
package javax.baja.ui;

/** What a command leaves behind, so that it can be undone; commands here leave none (null). */
public interface CommandArtifact
{
}
