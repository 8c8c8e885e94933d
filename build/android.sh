#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths and links all resources with Debian's aapt,
# which writes R for the app and for the libraries that read their own R. Robolectric then loads
# the same linked resources through test_config.properties.
set -euo pipefail
t=target
rm -rf "$t/aar" && mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
for aar in "$t"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="$t/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes="$t/classes"; [ "$scope" = test ] && classes="$t/test-classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  # The androidx AARs that ExoPlayer brings hold newer copies of the support library's resources,
  # which aapt refuses beside them: their R is written from the support library's.
  [ "$scope" = compile ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
packages=android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat
packages=$packages:android.support.v7.recyclerview:androidx.core
packages=$packages:com.google.android.exoplayer2.core:com.sothree.slidinguppanel.library
packages=$packages:es.claucookie.miniequalizerlibrary
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$packages"
config="$t/test-classes/com/android/tools"
mkdir -p "$config"
{
  echo "android_resource_apk=$PWD/$t/resources.ap_"
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_custom_package=com.BrateLix.inMusic"
} > "$config/test_config.properties"
