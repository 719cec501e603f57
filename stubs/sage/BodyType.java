// Stand-in for the sage game engine, which can't be had: the body shapes of sprites.
package sage;

public enum BodyType {
    Circular
}
