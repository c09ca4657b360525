// Stand-in for the maker's JS bridge library (not served): thrown by a bridge method whose params
// are wrong; the entry answers the page with an error result.
package cn.sellera.base.web.jscalljava;

public class JsCallException extends RuntimeException {
    public JsCallException() {
        super("bad params");
    }
}
