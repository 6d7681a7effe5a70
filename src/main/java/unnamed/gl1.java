package unnamed;

/**
 * Maps an al1 of Upstream to an fl1 of Downstream.
 */
public interface gl1<Upstream, Downstream>
{
    fl1<Downstream> a(al1<Upstream> upstream);
}
