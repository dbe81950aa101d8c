#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the classes of the unpacked AARs on the
# class paths, makes R.java and the resources package with Debian's aapt, and writes the
# test_config.properties that tells Robolectric where the manifest and resources are.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$base/target
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools"

unpack_classes() { # $1 folder of the AARs that the pom copies, $2 output folder
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -d "${aar%.aar}" ] || unzip -qq "$aar" -d "${aar%.aar}"
  done
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqn "$jar" -d "$2"
  done
  return 0
}
unpack_classes "$target/aar" "$target/classes"
unpack_classes "$target/aar-test" "$target/aar-test-classes"

# The app's resources come first; each AAR whose code reads its own R adds its res/ and package.
# androidx.core's resources repeat support-compat's under other formats, so only its R is made.
res_args=(-S "$base/src/main/res")
packages=com.ixnobex.library.base:com.ixnobex.feature.comment:com.player.feature:skin.support
for dir in "$target"/aar/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    [ "${dir##*/}" = androidx.core.core ] || res_args+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanreza.vidmat
PROPS
