/*
 * Forwards each overridden SSLEngine operation unchanged to the engine held in delegate and adds
 * no state or checks of its own, so handshake progress, buffer positions and results all come from
 * that engine. delegate is a public field that no constructor sets, so it must be assigned before
 * any call; while it is null, every forwarded method throws NullPointerException. Methods of
 * SSLEngine not overridden here run the base-class code rather than reaching the delegate.
 */
package unnamed;

import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;

/**
 * Wrapper class for SSLEngine.
 * <p>
 * All of methods here simply delegate calls to corresponding SSLEngine
 * </p>
 *
 * 直接委托调用底层 SSLEngine 方法
 */
public class SslEngineWrapper extends SSLEngine {

    /**
     * The engine that does all the work; replacing it mid-connection sends every later call to a
     * different engine with its own session and handshake state.
     */
    public SSLEngine delegate;

    public SSLEngine getDelegate() {
        return delegate;
    }

    @Override
    public void beginHandshake() throws SSLException {
        // Only the delegate's handshake starts; its progress is then read through the forwarded
        // getHandshakeStatus.
        delegate.beginHandshake();
    }

    @Override
    public void closeInbound() throws SSLException {
        delegate.closeInbound();
    }

    @Override
    public void closeOutbound() {
        delegate.closeOutbound();
    }

    /**
     * The returned task belongs to the delegate, so running it advances the delegate's handshake,
     * not anything in this wrapper.
     */
    @Override
    public Runnable getDelegatedTask() {
        return delegate.getDelegatedTask();
    }

    @Override
    public boolean getEnableSessionCreation() {
        return delegate.getEnableSessionCreation();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        return delegate.getEnabledCipherSuites();
    }

    @Override
    public String[] getEnabledProtocols() {
        return delegate.getEnabledProtocols();
    }

    @Override
    public SSLSession getHandshakeSession() {
        return delegate.getHandshakeSession();
    }

    @Override
    public SSLEngineResult.HandshakeStatus getHandshakeStatus() {
        return delegate.getHandshakeStatus();
    }

    @Override
    public boolean getNeedClientAuth() {
        return delegate.getNeedClientAuth();
    }

    /**
     * Host and port come from the delegate; the wrapper's own values from SSLEngine's no-argument
     * constructor are never consulted.
     */
    @Override
    public String getPeerHost() {
        return delegate.getPeerHost();
    }

    @Override
    public int getPeerPort() {
        return delegate.getPeerPort();
    }

    @Override
    public SSLParameters getSSLParameters() {
        return delegate.getSSLParameters();
    }

    @Override
    public SSLSession getSession() {
        return delegate.getSession();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public String[] getSupportedProtocols() {
        return delegate.getSupportedProtocols();
    }

    @Override
    public boolean getUseClientMode() {
        return delegate.getUseClientMode();
    }

    @Override
    public boolean getWantClientAuth() {
        return delegate.getWantClientAuth();
    }

    @Override
    public boolean isInboundDone() {
        return delegate.isInboundDone();
    }

    @Override
    public boolean isOutboundDone() {
        return delegate.isOutboundDone();
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        delegate.setEnableSessionCreation(flag);
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        delegate.setEnabledCipherSuites(suites);
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        delegate.setEnabledProtocols(protocols);
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        delegate.setNeedClientAuth(need);
    }

    @Override
    public void setSSLParameters(SSLParameters p) {
        delegate.setSSLParameters(p);
    }

    @Override
    public void setUseClientMode(boolean mode) {
        delegate.setUseClientMode(mode);
    }

    @Override
    public void setWantClientAuth(boolean want) {
        delegate.setWantClientAuth(want);
    }

    /**
     * Each wrap and unwrap overload maps to the delegate's matching overload rather than to one
     * common form, so an engine that overrides a single overload sees exactly the call made here.
     */
    @Override
    public SSLEngineResult unwrap(final ByteBuffer src, final ByteBuffer dst) throws SSLException {
        return delegate.unwrap(src, dst);
    }

    @Override
    public SSLEngineResult wrap(final ByteBuffer src, final ByteBuffer dst) throws SSLException {
        return delegate.wrap(src, dst);
    }

    @Override
    public SSLEngineResult unwrap(final ByteBuffer src, final ByteBuffer[] dsts)
            throws SSLException {
        return delegate.unwrap(src, dsts);
    }

    @Override
    public SSLEngineResult wrap(final ByteBuffer[] srcs, final ByteBuffer dst) throws SSLException {
        return delegate.wrap(srcs, dst);
    }

    /**
     * offset and length, which pick the entries of dsts that receive plaintext, are passed through
     * unchecked; any bounds validation is the delegate's.
     */
    @Override
    public SSLEngineResult unwrap(
            final ByteBuffer src, final ByteBuffer[] dsts, final int offset, final int length)
            throws SSLException {
        return delegate.unwrap(src, dsts, offset, length);
    }

    @Override
    public SSLEngineResult wrap(
            final ByteBuffer[] srcs, final int offset, final int length, final ByteBuffer dst)
            throws SSLException {
        return delegate.wrap(srcs, offset, length, dst);
    }
}
