#!/usr/bin/env bash
# Runs the set-top box stand-in (SetTopBox.java) in a network namespace of its own, as a second
# host on a small private subnet: the box at 10.77.0.2, this machine at 10.77.0.1 (veth-host).
# The app and the box both use UDP 10112, which one network stack cannot give to both.
# As root:  bash stubs/stb-netns.sh [PIN] [MODEL]     (defaults: 1234 "Stand-in STB")
set -euo pipefail
pin=${1:-1234}
model=${2:-Stand-in STB}
if ! ip netns list | grep -qw stb; then
  ip netns add stb
  ip link add veth-host type veth peer name veth-stb
  ip link set veth-stb netns stb
  ip addr add 10.77.0.1/24 brd + dev veth-host
  ip link set veth-host up
  ip netns exec stb ip addr add 10.77.0.2/24 brd + dev veth-stb
  ip netns exec stb ip link set veth-stb up
  ip netns exec stb ip link set lo up
fi
exec ip netns exec stb java "$(dirname "$0")/SetTopBox.java" "$pin" "$model"
