// Stand-in for GeckoLib 3 (not the real code): only what the whispers mod calls.
package software.bernie.geckolib3.geo.render.built;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** A loaded geo model: its bones by name. */
public class GeoModel {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public void addBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(bones.get(name));
    }

    public Collection<GeoBone> bones() {
        return bones.values();
    }
}
